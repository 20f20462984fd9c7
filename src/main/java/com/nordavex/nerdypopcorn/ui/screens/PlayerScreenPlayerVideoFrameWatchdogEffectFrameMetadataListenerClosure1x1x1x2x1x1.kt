/*
 * Fills in the observed live frame rate with the locked peak rate when no rate has been recorded
 * yet.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class PlayerScreenPlayerVideoFrameWatchdogEffectFrameMetadataListenerClosure1x1x1x2x1x1(
    private val observedLiveFrameRateState: MutableState<Float?>,
    private val lockedPeakFrameRate: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An existing non-null value is never overwritten, so an observed rate outranks this
        // fallback.
        if (observedLiveFrameRateState.value == null) {
            observedLiveFrameRateState.value = lockedPeakFrameRate
        }
    }
}
