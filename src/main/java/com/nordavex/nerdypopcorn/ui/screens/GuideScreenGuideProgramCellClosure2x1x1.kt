/*
 * Long-press timer for a program cell: after 450 ms it marks the press as handled and calls the
 * long-click callback with the original key-down time.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class GuideScreenGuideProgramCellClosure2x1x1(
    private val openingSelectDownTimeMillis: Long,
    private val longPressHandled: MutableState<Boolean>,
    private val latestOnLongClick: State<(Long) -> Unit>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Long-press threshold
        delay(450L)
        longPressHandled.value = true
        // The State is read when the timer fires, so a callback replaced during the delay is the
        // one that gets called.
        latestOnLongClick.value(openingSelectDownTimeMillis)
    }
}
