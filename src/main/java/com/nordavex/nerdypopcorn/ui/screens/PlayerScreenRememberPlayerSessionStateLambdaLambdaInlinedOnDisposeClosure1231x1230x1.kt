package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

// Cancels and clears any pending live and VOD recovery jobs when the effect leaves composition.
class PlayerScreenRememberPlayerSessionStateLambdaLambdaInlinedOnDisposeClosure1231x1230x1(
    private val liveRecoveryJobState: androidx.compose.runtime.MutableState<Job?>,
    private val vodRecoveryJobState: androidx.compose.runtime.MutableState<Job?>
) : DisposableEffectResult {
    /**
     * Each job is cancelled before its state is nulled, so no recovery keeps running after
     * disposal; a null slot is skipped, so disposing twice is harmless.
     */
    override fun dispose() {
        liveRecoveryJobState.value?.cancel()
        liveRecoveryJobState.value = null
        vodRecoveryJobState.value?.cancel()
        vodRecoveryJobState.value = null
    }
}
