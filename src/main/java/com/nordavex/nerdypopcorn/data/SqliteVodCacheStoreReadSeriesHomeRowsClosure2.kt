/*
 * Captures the arguments for a series home-rows read and, on invoke, calls store.queryHomeRows
 * with the Series content type. Each cursor row becomes a SeriesSummary via store.toSeriesSummary.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReadSeriesHomeRowsClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val sourceId: String,
    private val sort: VodCatalogSort,
    private val rowLimit: Int,
) : suspend (CoroutineScope) -> VodHomeRows<SeriesSummary> {
    /**
     * rowLimit maps to perRowLimit, and no per-playlist category cap is supplied here.
     */
    override suspend fun invoke(scope: CoroutineScope): VodHomeRows<SeriesSummary> = store.queryHomeRows(
        cacheKey = cacheKey,
        sourceId = sourceId,
        contentType = VodContentType.Series,
        sort = sort,
        perRowLimit = rowLimit,
        mapper = { cursor -> store.toSeriesSummary(cursor) },
    )
}
