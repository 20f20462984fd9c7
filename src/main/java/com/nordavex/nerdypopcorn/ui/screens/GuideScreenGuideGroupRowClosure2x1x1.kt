package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Fires the long click once the press has been held for 450 ms.
internal class GuideScreenGuideGroupRowClosure2x1x1(
    private val onLongClick: () -> Unit,
    private val longPressHandled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled before 450 ms, such as on an early release, neither the
        // flag nor the long click runs.
        delay(450L)
        // The flag is set before the callback, so it is already true while the long click runs.
        longPressHandled.value = true
        onLongClick()
    }
}
