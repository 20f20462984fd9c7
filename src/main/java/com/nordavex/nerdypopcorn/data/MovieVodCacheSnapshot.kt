/*
 * Holds the movie VOD categories and their summaries as read from the catalog cache, together with
 * optional per-category counts and a large-shrink flag.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

/**
 * Read-only snapshot from the movie VOD catalog cache.
 */
data class MovieVodCacheSnapshot(
    val categories: List<VodCategory>,
    val itemsByCategory: Map<String, List<MovieSummary>>,
    val itemCountsByCategory: Map<String, Int> = emptyMap(),
    val allowLargeCatalogShrink: Boolean = false,
) {
    /**
     * Recomputed by categoryAwareItemCount on every read.
     */
    val itemCount: Int
        get() = itemsByCategory.categoryAwareItemCount(itemCountsByCategory)
}
