/*
 * Captures the arguments for a series home-rows read and runs it later through
 * store.queryHomeRows. The query receives the Series content type and converts each cursor row
 * with store.toSeriesSummary.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReadMultiPlaylistSeriesHomeRowsClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val sourceId: String,
    private val sort: VodCatalogSort,
    private val rowLimit: Int,
    private val maxPreviewCategories: Int,
) : suspend (CoroutineScope) -> VodHomeRows<SeriesSummary> {
    /**
     * Passes maxPreviewCategories as maxCategoriesPerPlaylist, unlike
     * SqliteVodCacheStoreReadSeriesHomeRowsClosure2, and rowLimit as perRowLimit.
     */
    override suspend fun invoke(scope: CoroutineScope): VodHomeRows<SeriesSummary> = store.queryHomeRows(
        cacheKey = cacheKey,
        sourceId = sourceId,
        contentType = VodContentType.Series,
        sort = sort,
        perRowLimit = rowLimit,
        maxCategoriesPerPlaylist = maxPreviewCategories,
        mapper = { cursor -> store.toSeriesSummary(cursor) },
    )
}
