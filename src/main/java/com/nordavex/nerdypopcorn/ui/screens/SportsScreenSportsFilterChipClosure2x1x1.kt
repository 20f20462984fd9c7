/*
 * Runs as a coroutine body: after the wait it marks the press as a long press, drops its stored
 * job reference and calls onLongClick.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal class SportsScreenSportsFilterChipClosure2x1x1(
    private val onLongClick: () -> Unit,
    private val selectLongPressed: MutableState<Boolean>,
    private val selectPressJob: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {

    // Fires the long press once select has been held for 300 ms.
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300L)
        selectLongPressed.value = true
        // If the job is cancelled during the delay, none of these lines run, so the flag stays
        // unset and the callback is not called.
        selectPressJob.value = null
        onLongClick()
    }
}
