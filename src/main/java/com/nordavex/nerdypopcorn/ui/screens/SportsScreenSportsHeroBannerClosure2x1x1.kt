package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Treats the select key as long-pressed once it has been held for 450 ms.
internal class SportsScreenSportsHeroBannerClosure2x1x1(
    private val onLongClick: (() -> Unit)?,
    private val selectLongPressHandled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled before 450 ms pass, neither the flag nor the long click is
        // applied.
        delay(450L)
        // The flag is set before the callback so the release of the same press is treated as a
        // long press.
        selectLongPressHandled.value = true
        onLongClick?.invoke()
    }
}
