package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType

/**
 * Each read returns null when the indexed cache cannot answer, so a caller can fall back to
 * another path.
 */
internal interface IndexedVodCatalogCacheStore {
    /**
     * Defaults to doing nothing, so stores without a search index need no override.
     */
    suspend fun rebuildCatalogSearchIndex(sourceId: String, type: VodContentType) {}

    suspend fun readMovieHomeRows(
        sourceId: String,
        categoryId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
    ): CatalogHomeRowsWindow?

    suspend fun searchMovies(
        sourceId: String,
        query: String,
        categoryId: String?,
        limit: Int,
        offset: Int,
        sort: VodCatalogSort,
    ): CatalogSearchWindow?

    suspend fun readMovieCategoryPage(
        sourceId: String,
        categoryId: String?,
        query: String?,
        startsWith: String? = null,
        limit: Int,
        offset: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): CatalogBrowseWindow?

    suspend fun readSeriesHomeRows(
        sourceId: String,
        categoryId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
    ): CatalogHomeRowsWindow?

    suspend fun searchSeries(
        sourceId: String,
        query: String,
        categoryId: String?,
        limit: Int,
        offset: Int,
        sort: VodCatalogSort,
    ): CatalogSearchWindow?

    suspend fun readSeriesCategoryPage(
        sourceId: String,
        categoryId: String?,
        query: String?,
        startsWith: String? = null,
        limit: Int,
        offset: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter,
    ): CatalogBrowseWindow?
}
