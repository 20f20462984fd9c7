/*
 * Saves a built movie home catalog to the cache store and reports save progress as the
 * SavingCatalog import phase. It picks the richest item rows available, either this build's full
 * rows or full rows already held under the same cache key, and drops aggregate category ids from
 * the stored items. It also computes per-category counts with the all-movies aggregate entry.
 * Start and finish are logged with elapsed milliseconds.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId

internal suspend fun DefaultVodRepository.writeMovieCache(
    forceRefresh: Boolean,
    context: DefaultVodRepository.VodSourceContext,
    rows: VodHomeRows<MovieSummary>,
) {
    val cacheWriteStartedAt = SystemClock.elapsedRealtime()
    // Real category ids only; aggregate ids are excluded so they never select stored rows.
    val categoryIds = rows.categories.map { it.id }.filterNot(String::isVodAggregateCategoryId).toSet()
    // Held full rows are reused only when their cache key matches this source, so rows from
    // another source cannot leak in.
    val fullItemRows =
        rows.fullItemsByCategory?.takeIf { it.isNotEmpty() }
            ?: movieFullItemsByCategory.takeIf {
                movieFullItemsCacheKey == context.cacheKey && it.isNotEmpty()
            }
    // Example: categoryIds {a, b} and full rows keyed {a, c} store only a; if none match, the
    // limited itemsByCategory rows are written instead.
    val itemsForCacheWrite = fullItemRows?.filterKeys { it in categoryIds }?.takeIf { it.isNotEmpty() } ?: rows.itemsByCategory
    // Counts use the unfiltered full rows when present, so they can cover categories that are
    // excluded from the stored items.
    val itemCountsForCacheWrite =
        withAggregateCount(
            countsByCategoryId = rows.itemCountsByCategory,
            aggregateCategoryId = "__nerdy_all_movies__",
            itemsByCategoryId = fullItemRows ?: rows.itemsByCategory,
        )
    val cacheItemsByCategoryId = itemsForCacheWrite.filterKeys { !it.isVodAggregateCategoryId() }
    val cacheItemCount = cacheItemsByCategoryId.values.sumOf { it.size }
    Log.i(
        "NerdyVodRepository",
        "VOD movie cache write start source=${context.source.id} categories=${rows.categories.size} rows=$cacheItemCount aggregate=${itemCountsForCacheWrite["__nerdy_all_movies__"] ?: 0}",
    )
    // forceRefresh is passed as allowLargeCatalogShrink, so only a forced refresh permits a large
    // drop in catalog size.
    cacheStore.writeMoviesWithProgress(
        context.cacheKey,
        snapshot =
            MovieVodCacheSnapshot(
                categories = rows.categories,
                itemsByCategory = cacheItemsByCategoryId,
                itemCountsByCategory = itemCountsForCacheWrite,
                allowLargeCatalogShrink = forceRefresh,
            ),
    ) { progress ->
        publishImportProgress(
            VodContentType.Movie,
            VodImportPhase.SavingCatalog,
            progress.completedItems,
            progress.totalItems,
        )
    }
    Log.i(
        "NerdyVodRepository",
        "VOD movie cache write complete source=${context.source.id} elapsedMs=${SystemClock.elapsedRealtime() - cacheWriteStartedAt}",
    )
}
