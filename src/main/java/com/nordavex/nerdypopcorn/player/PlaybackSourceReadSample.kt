/*
 * Bytes read so far, with average and interval rates.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackSourceReadSample(
    val totalBytes: Long,
    val averageKbps: Long,
    val intervalKbps: Long,
)
