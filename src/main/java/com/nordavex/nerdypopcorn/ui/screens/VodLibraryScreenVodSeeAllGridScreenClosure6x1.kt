/*
 * Suspend effect body that does nothing unless prefetching is on; otherwise it pauses 900 ms, then
 * hands each change of the grid's last visible index to a collector built over the items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VodLibraryScreenVodSeeAllGridScreenClosure6x1(
    private val prefetchEnabled: Boolean,
    private val gridState: LazyGridState,
    private val items: List<VodCatalogItem>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!prefetchEnabled) return
        // Wait briefly, then follow the last visible grid index.
        delay(900L)
        // Collection suspends until the calling scope is cancelled, and equal consecutive indices
        // are dropped.
        snapshotFlow { gridState.lastVisibleItemIndex() }
            .distinctUntilChanged()
            .collect(VodLibraryScreenVodSeeAllGridScreenClosure6x1x2(items))
    }
}
