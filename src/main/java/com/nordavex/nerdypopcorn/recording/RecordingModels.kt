package com.nordavex.nerdypopcorn.recording

const val DEFAULT_SMB_PORT = 445
const val DEFAULT_SMB_DIRECTORY = "Nerdy Popcorn"
const val DEFAULT_SMB_CREDENTIAL_ID = "recording-smb-default"

/**
 * Returns a user-facing message when deletion must wait, or null when the job may be deleted;
 * active jobs take precedence over scheduled ones.
 */
fun RecordingJob.deletionBlockReason(): String? = when {
    isActive -> "Stop this recording before deleting it."
    isScheduled -> "Cancel this scheduled recording before deleting it."
    else -> null
}

/**
 * Life of one recording: scheduled, then starting and recording, ending completed, partial (some
 * of the programme was written), failed or cancelled.
 */
enum class RecordingState {
    Scheduled,
    Starting,
    Recording,
    Completed,
    Partial,
    Failed,
    Cancelled;

    /** Completed, partial, failed and cancelled recordings are finished and never run again. */
    val isTerminal: Boolean
        get() = this == Completed || this == Partial || this == Failed || this == Cancelled
}

/**
 * Where recordings are written: the app's own storage, a folder picked through the document tree,
 * or an SMB share.
 */
enum class RecordingDestinationKind {
    Internal,
    DocumentTree,
    Smb,
}
