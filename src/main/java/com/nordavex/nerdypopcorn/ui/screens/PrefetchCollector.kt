/*
 * Takes the index of the last visible row tile and, when it is not negative, prefetches posters
 * for the next four items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.flow.FlowCollector

internal class PrefetchCollector(
    private val carouselItems: List<VodCatalogItem>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value >= 0) {
            prefetchVodPosterImages(
                items = carouselItems,
                startIndex = value + 1,
                count = 4,
            )
        }
    }
}
