/*
 * Fetches one page of a single source's all-series listing from the indexed cache and projects
 * each series onto that source's id, for merging multi-playlist results. Sort, filter and
 * requested page size are captured once, while each call supplies the source context and page
 * index. It follows the movie-page closure step for step and differs only in category key, label
 * and read method.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort

internal class MultiPlaylistVodRepositoryAggregateSeriesPageClosure2(
    private val pageSize: Int,
    private val repository: MultiPlaylistVodRepository,
    private val sort: VodCatalogSort,
    private val filter: VodCatalogFilter,
) : suspend (MultiPlaylistVodSourceContext, Int) -> MultiPlaylistVodRepository.SourceAggregatePage<SeriesSummary>? {
    override suspend fun invoke(
        context: MultiPlaylistVodSourceContext,
        index: Int,
    ): MultiPlaylistVodRepository.SourceAggregatePage<SeriesSummary>? {
        // The page size sent to the cache comes from aggregateSourcePageSize, not the raw
        // pageSize.
        val targetPageSize = aggregateSourcePageSize(pageSize)
        // Reads the synthetic all-series category from the indexed cache; index is the
        // 1-based page number of this source, and a missing page yields null for this source.
        val page =
            repository.indexedCacheStore.readSeriesCategoryPage(
                context.cacheKey,
                context.source.id,
                "__nerdy_all_series__",
                "All TV Shows",
                index,
                targetPageSize,
                sort,
                filter,
            ) ?: return null
        // Only items are projected; hasMore and totalAvailableCount are copied unchanged into
        // hasMore and total.
        return MultiPlaylistVodRepository.SourceAggregatePage(
            items = page.items.map { series -> series.projectForVodSource(context.source.id) },
            hasMore = page.hasMore,
            total = page.totalAvailableCount,
        )
    }
}
