/*
 * Prefetches poster images for the items following each emitted index.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.flow.FlowCollector

internal class VodLibraryScreenVodSeeAllGridScreenClosure6x1x2(
    private val items: List<VodCatalogItem>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Negative indices are ignored; for example, value 9 prefetches starting at index 10 with
        // a count of 4.
        if (value >= 0) prefetchVodPosterImages(
            items,
            value + 1,
            4
        )
    }
}
