/*
 * Captures the arguments for a movie home-rows read and runs it later through store.queryHomeRows.
 * The query receives the Movie content type and turns each cursor row into a MovieSummary via
 * store.toMovieSummary.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReadMultiPlaylistMovieHomeRowsClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val sourceId: String,
    private val sort: VodCatalogSort,
    private val rowLimit: Int,
    private val maxPreviewCategories: Int,
) : suspend (CoroutineScope) -> VodHomeRows<MovieSummary> {
    /**
     * Differs from SqliteVodCacheStoreReadMovieHomeRowsClosure2 only by passing
     * maxPreviewCategories as maxCategoriesPerPlaylist, while rowLimit still goes in as
     * perRowLimit.
     */
    override suspend fun invoke(scope: CoroutineScope): VodHomeRows<MovieSummary> = store.queryHomeRows(
        cacheKey = cacheKey,
        sourceId = sourceId,
        contentType = VodContentType.Movie,
        sort = sort,
        perRowLimit = rowLimit,
        maxCategoriesPerPlaylist = maxPreviewCategories,
        mapper = { cursor -> store.toMovieSummary(cursor) },
    )
}
