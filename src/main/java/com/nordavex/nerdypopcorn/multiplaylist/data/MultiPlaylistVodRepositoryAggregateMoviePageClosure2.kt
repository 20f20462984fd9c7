/*
 * Loads one page of a single source's all-movies listing from the repository's indexed cache for
 * multi-playlist aggregation, and tags each movie with that source's id. Page size, sort and
 * filter are fixed when the closure is built, while the source context and page index vary per
 * call. A cache miss returns null for this source rather than an empty page.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort

internal class MultiPlaylistVodRepositoryAggregateMoviePageClosure2(
    private val pageSize: Int,
    private val repository: MultiPlaylistVodRepository,
    private val sort: VodCatalogSort,
    private val filter: VodCatalogFilter,
) : suspend (MultiPlaylistVodSourceContext, Int) -> MultiPlaylistVodRepository.SourceAggregatePage<MovieSummary>? {
    override suspend fun invoke(
        context: MultiPlaylistVodSourceContext,
        index: Int,
    ): MultiPlaylistVodRepository.SourceAggregatePage<MovieSummary>? {
        // The cache is read with the size derived by aggregateSourcePageSize from the requested
        // pageSize, which may differ from pageSize itself.
        val targetPageSize = aggregateSourcePageSize(pageSize)
        // Reads the synthetic all-movies category from the indexed cache for this source; index is
        // the 1-based page number of this source.
        val page =
            repository.indexedCacheStore.readMovieCategoryPage(
                context.cacheKey,
                context.source.id,
                "__nerdy_all_movies__",
                "All Movies",
                index,
                targetPageSize,
                sort,
                filter,
            ) ?: return null
        // Only the items are rewritten; hasMore and totalAvailableCount pass through unchanged as
        // hasMore and total.
        return MultiPlaylistVodRepository.SourceAggregatePage(
            items = page.items.map { movie -> movie.projectForVodSource(context.source.id) },
            hasMore = page.hasMore,
            total = page.totalAvailableCount,
        )
    }
}
