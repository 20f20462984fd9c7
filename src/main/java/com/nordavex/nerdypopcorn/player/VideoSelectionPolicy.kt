/*
 * Holds an optional cap on video height and a flag to force the lowest bitrate.
 */
package com.nordavex.nerdypopcorn.player

data class VideoSelectionPolicy(
    val maxVideoHeight: Int?,
    val forceLowestBitrate: Boolean = false
)
