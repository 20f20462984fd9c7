/*
 * Cancels the catch-up seek job held in shared state when its Compose effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure460x459x1(
    private val catchupSeekJob: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        // The job is read at dispose time, so a job stored later is still cancelled. Null does
        // nothing, and the reference stays in the state.
        catchupSeekJob.value?.cancel(null)
    }
}
