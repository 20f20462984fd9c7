/*
 * Holds one middleware sync snapshot and derives failed and complete flags from it.
 */
package com.nordavex.nerdypopcorn.data

data class VodMiddlewareSyncStatus(
    val active: Boolean,
    val status: String,
    val sourceKey: String?,
    val processedCount: Int,
    val tmdbEnrichedCount: Int,
    val errorMessage: String?,
) {
    /**
     * A non-blank errorMessage counts as failed whatever the status says.
     */
    val isFailed: Boolean
        get() = status.equals("failed", ignoreCase = true) || !errorMessage.isNullOrBlank()

    val isComplete: Boolean
        get() = !active && status.equals("success", ignoreCase = true)
}
