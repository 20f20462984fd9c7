/*
 * Cancels any pending select long-press job when the effect is disposed, so its delayed work
 * cannot run afterwards.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class SportsScreenSportsEventGroupCardVPw8cTMLambdaLambdaInlinedOnDisposeClosure648x647x1(
    private val selectLongPressJob: MutableState<Job?>,
) : DisposableEffectResult {

    override fun dispose() {
        selectLongPressJob.value?.cancel()
    }
}
