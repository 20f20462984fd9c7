/*
 * When the effect leaves composition, cancels the stored long-press job if there is one. The state
 * keeps the cancelled job afterwards.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class SportsScreenSportsHeroBannerLambdaLambdaInlinedOnDisposeClosure595x594x1(
    private val selectLongPressJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        selectLongPressJob.value?.cancel()
    }
}
