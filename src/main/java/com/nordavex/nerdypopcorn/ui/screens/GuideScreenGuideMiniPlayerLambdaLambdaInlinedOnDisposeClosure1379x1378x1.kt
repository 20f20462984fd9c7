/*
 * Tears down the guide mini player's effect: it sets the shared disposed flag first, so listener
 * events checked after this are dropped, then cancels any pending recovery job and detaches the
 * listener from the player.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import androidx.media3.common.Player

class GuideScreenGuideMiniPlayerLambdaLambdaInlinedOnDisposeClosure1379x1378x1(
    private val disposed: AtomicReference<Boolean?>,
    private val player: Player,
    private val listener: GuideScreenGuideMiniPlayerListenerClosure6x1x1,
    private val recoveryJobDelegate: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        disposed.set(true)
        recoveryJobDelegate.value?.cancel()
        player.removeListener(listener)
    }
}
