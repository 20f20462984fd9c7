/*
 * Long-press timer body: after a 650 ms delay it sets longPressHandled to true and then calls
 * onLongClick; cancelling the coroutine during the delay prevents both.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VodLibraryScreenEpisodeLandscapeCardClosure2x1x1(
    private val onLongClick: () -> Unit,
    private val longPressHandled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(650)
        longPressHandled.value = true
        onLongClick()
    }
}
