/*
 * Holds a program's title, optional description and logo URL, channel and source identity, and
 * start and end times in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.recording

data class RecordingProgramSnapshot(
    val title: String,
    val description: String? = null,
    val channelName: String,
    val channelId: String,
    val sourceId: String,
    val sourceName: String,
    val startsAtEpochMillis: Long,
    val endsAtEpochMillis: Long,
    val channelLogoUrl: String? = null,
)
