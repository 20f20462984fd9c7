package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Cancels any pending focus job when the panel leaves composition.
class GuideScreenGuideGroupPanelLambdaLambdaInlinedOnDisposeClosure1269x1268x1(
    private val focusJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        // A null job means no focus request is pending, so nothing is cancelled; a job that
        // already finished is unaffected.
        focusJob.value?.cancel(null)
    }
}
