package com.nordavex.nerdypopcorn.player

/**
 * What failed before for one compatibility key: the decoders that failed and the surfaces they
 * failed on, with the time of the latest failure.
 */
internal data class LearnedPlaybackCompatibility(
    val failedDecoderSignatures: Set<String> = emptySet(),
    val failedSurfaceTypes: Set<PlaybackSurfaceType> = emptySet(),
    val lastFailureEpochMillis: Long = 0L,
) {
    /**
     * A failure on TextureView means the next start should go straight to SurfaceView.
     */
    val shouldPreferSurfaceView: Boolean
        get() = PlaybackSurfaceType.TextureView in failedSurfaceTypes
}
