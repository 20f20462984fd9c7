/*
 * Suspend block that resets the captured lazy grid to its first item, index 0, without animating
 * the scroll.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

internal class SportsScreenSportsScreenClosure32x1x13x1x1(
    private val gridState: LazyGridState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        gridState.scrollToItem(0)
    }
}
