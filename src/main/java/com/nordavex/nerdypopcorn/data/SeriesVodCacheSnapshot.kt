/*
 * Holds a cached series catalog made of categories, series grouped by category key and optional
 * per-category counts, with itemCount derived from both.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

data class SeriesVodCacheSnapshot(
    val categories: List<VodCategory>,
    val itemsByCategory: Map<String, List<SeriesSummary>>,
    val itemCountsByCategory: Map<String, Int> = emptyMap(),
    val allowLargeCatalogShrink: Boolean = false,
) {
    val itemCount: Int
        get() = itemsByCategory.categoryAwareItemCount(itemCountsByCategory)
}
