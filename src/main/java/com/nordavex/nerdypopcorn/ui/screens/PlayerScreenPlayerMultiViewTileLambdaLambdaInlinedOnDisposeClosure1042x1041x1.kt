/*
 * Detaches a tile's decoder diagnostics, player listener and frame-metadata listener when its
 * disposable effect ends.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.video.VideoFrameMetadataListener

class PlayerScreenPlayerMultiViewTileLambdaLambdaInlinedOnDisposeClosure1042x1041x1(
    internal val exoPlayer: ExoPlayer?,
    internal val decoderDiagnostics: DecoderDiagnostics,
    internal val tilePlayer: ExoPlayer,
    internal val listener: PlayerScreenPlayerMultiViewTileListenerClosure5x1x1,
    internal val frameMetadataListener: VideoFrameMetadataListener,
) : DisposableEffectResult {
    override fun dispose() {
        // exoPlayer may be null, and then only the tile player's listener is removed.
        exoPlayer?.removeAnalyticsListener(decoderDiagnostics)
        tilePlayer.removeListener(listener)
        exoPlayer?.clearVideoFrameMetadataListener(frameMetadataListener)
    }
}
