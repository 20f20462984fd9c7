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
