/*
 * Packages a movie home-rows read as a suspend function object. The store, cache key, source id,
 * sort and row limit are fixed at construction, and each invoke hands them to store.queryHomeRows
 * with the Movie content type.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReadMovieHomeRowsClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val sourceId: String,
    private val sort: VodCatalogSort,
    private val rowLimit: Int,
) : suspend (CoroutineScope) -> VodHomeRows<MovieSummary> {
    /**
     * rowLimit is sent as perRowLimit, and no maxCategoriesPerPlaylist argument is passed. Each
     * cursor row is turned into a MovieSummary by store.toMovieSummary.
     */
    override suspend fun invoke(scope: CoroutineScope): VodHomeRows<MovieSummary> = store.queryHomeRows(
        cacheKey = cacheKey,
        sourceId = sourceId,
        contentType = VodContentType.Movie,
        sort = sort,
        perRowLimit = rowLimit,
        mapper = { cursor -> store.toMovieSummary(cursor) },
    )
}
