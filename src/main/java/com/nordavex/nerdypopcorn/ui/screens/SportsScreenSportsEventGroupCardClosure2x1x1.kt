/*
 * Long-press timer for the select key. It flags the press as handled and clears its own stored job
 * before calling the optional long-click action.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal class SportsScreenSportsEventGroupCardClosure2x1x1(
    private val onLongClick: (() -> Unit)?,
    private val selectLongPressHandled: MutableState<Boolean>,
    private val selectLongPressJob: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {

    // Runs the long-click action once the select key has been held for 450 ms.
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the job during this delay skips everything below, so the handled flag stays
        // unset.
        delay(450L)
        selectLongPressHandled.value = true
        selectLongPressJob.value = null
        onLongClick?.invoke()
    }
}
