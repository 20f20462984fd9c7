/*
 * Suspending action that scrolls homeListState to the first item at zero offset; the
 * CoroutineScope argument is not used.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListState

internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x1x1x1x4x1x1(
    private val homeListState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        homeListState.scrollToItem(0, 0)
    }
}
