package com.nordavex.nerdypopcorn.recording

/**
 * A successful write test of an SMB location, with the free space the share reported.
 */
data class SmbConnectionTestResult(
    val displayName: String,
    val availableBytes: Long,
)
