/*
 * Releases one multiview tile's playback runtime when its Compose disposable effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime

class PlayerScreenPlayerMultiViewTileLambdaLambdaInlinedOnDisposeClosure1038x1037x1(
    internal val thisDisposableEffect: DisposableEffectScope,
    internal val tilePlaybackRuntime: NppPlaybackRuntime,
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching swallows any exception from release, so dispose does not throw.
        runCatching { tilePlaybackRuntime.release() }
    }
}
