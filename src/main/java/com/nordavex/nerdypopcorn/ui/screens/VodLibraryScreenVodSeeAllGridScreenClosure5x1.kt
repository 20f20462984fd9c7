/*
 * Drives paging for the see-all grid. It watches the first and last visible item indices and calls
 * onLoadMore when the visible range nears the end of the loaded items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodSeeAllGridScreenClosure5x1(
    private val gridState: LazyGridState,
    private val hasMore: Boolean,
    private val isLoadingMore: Boolean,
    private val items: List<VodCatalogItem>,
    private val onLoadMore: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow {
            Pair(
                gridState.firstVisibleItemIndex,
                gridState.lastVisibleItemIndex()
            )
        }.collect {
            val firstVisible = it.component1()
            val lastVisible = it.component2()
            // firstVisible > 0 requires the grid to be scrolled past the top. hasMore and
            // isLoadingMore are fixed for this coroutine's life. Example: with 20 items, lastIndex
            // is 19, so loading triggers once lastVisible reaches 18.
            if (hasMore && !isLoadingMore && firstVisible > 0 && lastVisible >= items.lastIndex - 1) {
                onLoadMore()
            }
        }
    }
}
