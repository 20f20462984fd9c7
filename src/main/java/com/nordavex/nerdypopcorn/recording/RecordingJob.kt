/*
 * Models one recording job as an immutable record: programme snapshot, planned window, destination
 * and lifecycle state, with progress and outcome fields defaulting to null or zero until set.
 */
package com.nordavex.nerdypopcorn.recording

data class RecordingJob(
    val id: String,
    val sourceSecretId: String,
    val program: RecordingProgramSnapshot,
    val plannedStartEpochMillis: Long,
    val plannedEndEpochMillis: Long,
    val destination: RecordingDestination,
    val state: RecordingState,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
    val startedAtEpochMillis: Long? = null,
    val finishedAtEpochMillis: Long? = null,
    val outputUri: String? = null,
    val metadataUri: String? = null,
    val bytesWritten: Long = 0L,
    val errorMessage: String? = null,
    val retryCount: Int = 0,
) {
    /**
     * Active and scheduled jobs are the two cases that deletionBlockReason refuses to delete.
     */
    val isActive: Boolean get() = state == RecordingState.Starting || state == RecordingState.Recording
    val isScheduled: Boolean get() = state == RecordingState.Scheduled
}
