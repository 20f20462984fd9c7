/*
 * Holds every argument for reading one page of series within a single category. When invoked, it
 * forwards them unchanged to store.queryCategoryPage with the Series content type and maps each
 * cursor row through store.toSeriesSummary.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

/**
 * categoryName is nullable and is passed through as is alongside categoryId. This class builds no
 * name of its own when it is null.
 */
internal class SqliteVodCacheStoreReadSeriesCategoryPageClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val sourceId: String,
    private val categoryId: String,
    private val categoryName: String?,
    private val page: Int,
    private val pageSize: Int,
    private val sort: VodCatalogSort,
    private val filter: VodCatalogFilter,
) : suspend (CoroutineScope) -> VodCatalogPage<SeriesSummary> {
    /**
     * page, pageSize, sort and filter go straight to queryCategoryPage. This class does no range
     * check on page or pageSize.
     */
    override suspend fun invoke(scope: CoroutineScope): VodCatalogPage<SeriesSummary> = store.queryCategoryPage(
        cacheKey = cacheKey,
        sourceId = sourceId,
        contentType = VodContentType.Series,
        categoryId = categoryId,
        categoryName = categoryName,
        page = page,
        pageSize = pageSize,
        sort = sort,
        filter = filter,
        mapper = { cursor -> store.toSeriesSummary(cursor) },
    )
}
