package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope

/**
 * Prefetches poster images for the tiles after the tracked visible item of the row.
 */
internal class VodLibraryScreenVodCategoryRowClosure2x1(
    private val prefetchEnabled: Boolean,
    private val rowState: LazyListState,
    private val carouselItems: List<VodCatalogItem>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // When disabled the coroutine returns at once and never observes scrolling.
        if (prefetchEnabled) {
            xb.k_2.i(
                snapshotFlow {
                    // Emits the tracked visible item's index, or -1 when the row has no visible
                    // items, so the collector can skip prefetching.
                    xa.m_2.P0(rowState.layoutInfo.visibleItemsInfo)?.index ?: -1
                },
            ).collect(
                PrefetchCollector(
                    carouselItems = carouselItems,
                ),
            )
        }
    }
}
