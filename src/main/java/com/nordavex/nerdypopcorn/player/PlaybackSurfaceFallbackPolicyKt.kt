/*
 * Decides when TextureView playback should switch to SurfaceView: no frame rendered, playback
 * state 2 or 3, at least 9 seconds since load, and at least 2 seconds buffered.
 */
@file:JvmName("PlaybackSurfaceFallbackPolicyKt")

package com.nordavex.nerdypopcorn.player

internal const val TEXTURE_VIEW_STARTUP_TIMEOUT_MILLIS = 9_000L

internal const val TEXTURE_VIEW_MIN_BUFFERED_DURATION_MILLIS = 2_000L

internal fun shouldFallbackTextureViewToSurfaceView(input: SurfaceFallbackInput): Boolean =
    input.surfaceType == PlaybackSurfaceType.TextureView &&
        !input.firstFrameRendered &&
        input.playbackState in setOf(3, 2) &&
        input.elapsedSinceLoadMillis >= TEXTURE_VIEW_STARTUP_TIMEOUT_MILLIS &&
        input.bufferedDurationMillis >= TEXTURE_VIEW_MIN_BUFFERED_DURATION_MILLIS
