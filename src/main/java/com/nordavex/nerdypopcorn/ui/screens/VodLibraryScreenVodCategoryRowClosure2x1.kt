/*
 * Watches which tile is last on screen in a category row and feeds that index to
 * PrefetchCollector, which loads the posters that come after it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Prefetches poster images for the tiles after the tracked visible item of the row.
 */
internal class VodLibraryScreenVodCategoryRowClosure2x1(
    private val prefetchEnabled: Boolean,
    private val rowState: LazyListState,
    private val carouselItems: List<VodCatalogItem>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // When prefetching is off, the method returns at once and nothing is observed.
        if (prefetchEnabled) {
            snapshotFlow {
                // -1 stands for "nothing laid out yet", and the collector ignores it. Because of
                // distinctUntilChanged, layout passes that leave the same last index produce no
                // repeated prefetch.
                rowState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            }.distinctUntilChanged().collect(
                PrefetchCollector(
                    carouselItems = carouselItems,
                ),
            )
        }
    }
}
