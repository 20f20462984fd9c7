/*
 * Prefetches poster images for the first eight items of one category, as a suspend block that uses
 * the focused request priority.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenClosure86x1x2(
    private val itemsByCategory: Map<String, List<VodCatalogItem>>,
    private val category: VodCategory,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A category id missing from the map gives an empty list, so the prefetch gets no items
        // instead of failing.
        val categoryItems = itemsByCategory[category.id].orEmpty()
        // A start index of 0 and a count of 8 cover items 0 through 7.
        prefetchVodPosterImages(
            items = categoryItems,
            startIndex = 0,
            count = 8,
            priority = SafeImageLoader.ImageRequestPriority.Focused,
        )
    }
}
