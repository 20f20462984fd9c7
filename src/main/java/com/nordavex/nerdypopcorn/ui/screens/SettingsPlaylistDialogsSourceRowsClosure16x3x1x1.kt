/*
 * Suspend callback that scrolls the detail list forward by a fixed step derived from screen
 * density.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

internal class SettingsPlaylistDialogsSourceRowsClosure16x3x1x1(
    private val detailListState: LazyListState,
    private val density: Density
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The Int 120 is read as pixels and converted to dp, and that dp number is passed as the
        // scroll distance. At density 2, for example, the list scrolls by 60.
        val scrollAmount = with(receiver = density) { 120.toDp().value }
        detailListState.scrollBy(value = scrollAmount)
    }
}
