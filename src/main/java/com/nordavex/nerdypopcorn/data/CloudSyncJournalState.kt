/*
 * Holds a snapshot of the sync journal: the pending sections, the last reason, and the times of
 * the last change, pull, upload and error, with 0 standing for none recorded.
 */
package com.nordavex.nerdypopcorn.data

data class CloudSyncJournalState(
    val pendingSections: Set<CloudSyncSection> = emptySet(),
    val updatedAtEpochMillis: Long = 0L,
    val lastReason: String? = null,
    val lastPullAtEpochMillis: Long = 0L,
    val lastUploadAtEpochMillis: Long = 0L,
    val lastErrorAtEpochMillis: Long = 0L,
    val lastErrorMessage: String? = null,
) {
    val hasPending: Boolean
        get() = pendingSections.isNotEmpty()
}
