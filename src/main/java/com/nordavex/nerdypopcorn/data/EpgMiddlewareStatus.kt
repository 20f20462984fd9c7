/*
 * Parsed middleware status, plus flags derived from its status text.
 */
package com.nordavex.nerdypopcorn.data

data class EpgMiddlewareStatus(
    val sourceKey: String,
    val status: String,
    val channelCount: Int,
    val programCount: Int,
    val invalidProgramCount: Int,
    val downloadedBytes: Long,
    val error: String?,
) {
    /**
     * A ready status with zero programs still reads as not ready.
     */
    val isReady: Boolean
        get() = status == "ready" && programCount > 0

    val isRefreshing: Boolean
        get() = status == "refreshing"
}
