/*
 * Holds a windowed summary of dropped video frames; Empty means zero drops and no latest drop age.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackVideoDropStats(
    val droppedFrames: Int,
    val dropEvents: Int,
    val latestDropAgeMillis: Long?,
) {
    companion object {
        val Empty = PlaybackVideoDropStats(
            droppedFrames = 0,
            dropEvents = 0,
            latestDropAgeMillis = null,
        )
    }
}
