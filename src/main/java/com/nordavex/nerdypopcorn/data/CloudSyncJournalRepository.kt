/*
 * Declares the store for cloud-sync bookkeeping: the current state as a StateFlow, plus suspending
 * updates that mark or clear pending sections and record pull and upload results.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.StateFlow

interface CloudSyncJournalRepository {
    val state: StateFlow<CloudSyncJournalState>

    /**
     * Each change carries a reason string, which the state keeps as lastReason.
     */
    suspend fun markPending(
        sections: Set<CloudSyncSection>,
        reason: String,
    )

    suspend fun clearPending(
        sections: Set<CloudSyncSection>,
        reason: String,
    )

    suspend fun clearAll(reason: String)

    suspend fun recordPullResult(
        succeeded: Boolean,
        errorMessage: String? = null,
    )

    suspend fun recordUploadResult(
        succeeded: Boolean,
        errorMessage: String? = null,
    )

    suspend fun clearLastError(reason: String)
}
