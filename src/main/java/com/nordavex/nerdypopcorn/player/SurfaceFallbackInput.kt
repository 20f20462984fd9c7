/*
 * Groups surface type, first-frame flag, playback state, elapsed load time and buffered duration
 * into one value.
 */
package com.nordavex.nerdypopcorn.player

data class SurfaceFallbackInput(
    val surfaceType: PlaybackSurfaceType,
    val firstFrameRendered: Boolean,
    val playbackState: Int,
    val elapsedSinceLoadMillis: Long,
    val bufferedDurationMillis: Long
)
