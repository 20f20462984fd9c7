/*
 * On disposal, stops any pending live-sports long-press job and resets both shared values, so the
 * next composition starts with no pending or handled press.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class PlayerScreenPlayerScreenRuntimeLambdaLambdaInlinedOnDisposeClosure463x462x1(
    private val liveSportsSelectLongPressJob: MutableState<Job?>,
    private val liveSportsSelectLongPressHandled: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        liveSportsSelectLongPressJob.value?.cancel(null)
        // Clearing the reference after cancelling leaves no finished job behind for later code to
        // cancel again.
        liveSportsSelectLongPressJob.value = null
        liveSportsSelectLongPressHandled.value = false
    }
}
