/*
 * Saves a built series home catalog to the cache store and publishes SavingCatalog progress for
 * series. Like the movie writer, it prefers this build's full rows, then held full rows under a
 * matching cache key, then the limited rows. The series aliases are deduplicated before both the
 * stored items and the all-series aggregate count are derived.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId

internal suspend fun DefaultVodRepository.writeSeriesCache(
    forceRefresh: Boolean,
    context: DefaultVodRepository.VodSourceContext,
    rows: VodHomeRows<SeriesSummary>,
) {
    val rawCategoryIds = rows.categories.map { it.id }.filterNot(String::isVodAggregateCategoryId).toSet()
    val fullItemRows =
        rows.fullItemsByCategory?.takeIf { it.isNotEmpty() }
            ?: seriesFullItemsByCategory.takeIf {
                seriesFullItemsCacheKey == context.cacheKey && it.isNotEmpty()
            }
    // If no full-row category matches a real category id, the takeIf yields null and the limited
    // itemsByCategory map is used.
    val rawItemsForCacheWrite = fullItemRows?.filterKeys { it in rawCategoryIds }?.takeIf { it.isNotEmpty() } ?: rows.itemsByCategory
    // Aggregate ids are removed before deduplication, so only real categories are stored.
    val cacheItemsByCategoryId = dedupedSeriesAliasesByCategory(rawItemsForCacheWrite.filterKeys { !it.isVodAggregateCategoryId() })
    val itemCountsForCacheWrite =
        withAggregateCount(
            countsByCategoryId = rows.itemCountsByCategory,
            aggregateCategoryId = "__nerdy_all_series__",
            itemsByCategoryId = dedupedSeriesAliasesByCategory(fullItemRows ?: rows.itemsByCategory),
        )
    cacheStore.writeSeriesWithProgress(
        context.cacheKey,
        SeriesVodCacheSnapshot(
            categories = rows.categories,
            itemsByCategory = cacheItemsByCategoryId,
            itemCountsByCategory = itemCountsForCacheWrite,
            allowLargeCatalogShrink = forceRefresh,
        ),
    ) { progress ->
        publishImportProgress(
            VodContentType.Series,
            VodImportPhase.SavingCatalog,
            progress.completedItems,
            progress.totalItems,
        )
    }
}
