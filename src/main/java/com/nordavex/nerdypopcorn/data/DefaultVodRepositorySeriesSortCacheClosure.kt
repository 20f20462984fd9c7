package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary

/**
 * Previously sorted series lists keyed by [VodCategorySortCacheKey]. Access-ordered and limited to
 * three entries, so the least recently used sorted list is dropped first.
 */
internal class DefaultVodRepositorySeriesSortCacheClosure :
    LinkedHashMap<VodCategorySortCacheKey, List<SeriesSummary>>(4, 0.75f, true) {
    /**
     * Runs after each insertion, so a fourth put evicts the least recently read or written key;
     * plain reads also refresh recency.
     */
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<VodCategorySortCacheKey, List<SeriesSummary>>?
    ): Boolean = size > 3
}
