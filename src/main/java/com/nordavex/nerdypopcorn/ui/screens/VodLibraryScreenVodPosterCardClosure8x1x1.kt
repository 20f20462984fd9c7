/*
 * Runs onLongClick after 650 ms of uninterrupted waiting; if the coroutine is cancelled first,
 * neither the flag nor the callback is touched.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VodLibraryScreenVodPosterCardClosure8x1x1(
    private val onLongClick: () -> Unit,
    private val longPressHandledDelegate: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(650L)
        // The flag is set before the callback, so it already reads true while onLongClick runs.
        longPressHandledDelegate.value = true
        onLongClick()
    }
}
