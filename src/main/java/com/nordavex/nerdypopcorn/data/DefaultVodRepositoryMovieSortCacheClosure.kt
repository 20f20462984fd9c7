/*
 * An access-ordered LinkedHashMap that caches sorted movie lists per category-and-sort key and
 * drops the least recently used entry once it holds more than three.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary

internal class DefaultVodRepositoryMovieSortCacheClosure : LinkedHashMap<VodCategorySortCacheKey, List<MovieSummary>>(
    4,
    0.75f,
    true,
) {
    public override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<VodCategorySortCacheKey, List<MovieSummary>>?,
    ): Boolean = size > 3
}
