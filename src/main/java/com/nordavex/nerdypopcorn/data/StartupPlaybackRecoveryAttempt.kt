/*
 * One recorded startup playback attempt: its source, channel and start time.
 */
package com.nordavex.nerdypopcorn.data

data class StartupPlaybackRecoveryAttempt(
    val sourceId: String,
    val channelId: String,
    val startedAtEpochMillis: Long
)
