/*
 * Holds a feed's refresh status; null and zero defaults mean nothing is recorded yet.
 */
package com.nordavex.nerdypopcorn.multiepg

data class MultiEpgFeedRefreshMetadata(
    val lastAttemptEpochMillis: Long? = null,
    val lastSuccessfulUpdateEpochMillis: Long? = null,
    val programCount: Int = 0,
    val lastError: String? = null,
)
