/*
 * Declares suspend reads over an indexed, cached video-on-demand catalog, with parallel movie and
 * series variants: home rows, paged search and paged category listings. Every read takes a
 * cacheKey and a sourceId and returns a nullable result. The category reads also take a category
 * ID, an optional name and a VodCatalogFilter. Pages are addressed by page and pageSize and
 * ordered by a VodCatalogSort. Implementers must supply every read. The search-index rebuild may
 * be skipped.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType

interface IndexedVodCatalogCacheStore {
    /**
     * The default body is empty, so implementations that keep no search index need not override
     * it.
     */
    suspend fun rebuildCatalogSearchIndex(sourceId: String, type: VodContentType) {}

    suspend fun readMovieHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
    ): VodHomeRows<MovieSummary>?

    suspend fun searchMovies(
        cacheKey: String,
        sourceId: String,
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): VodCatalogPage<MovieSummary>?

    suspend fun readMovieCategoryPage(
        cacheKey: String,
        sourceId: String,
        categoryId: String,
        categoryName: String?,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter = VodCatalogFilter(),
    ): VodCatalogPage<MovieSummary>?

    suspend fun readSeriesHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
    ): VodHomeRows<SeriesSummary>?

    suspend fun searchSeries(
        cacheKey: String,
        sourceId: String,
        query: String,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
    ): VodCatalogPage<SeriesSummary>?

    suspend fun readSeriesCategoryPage(
        cacheKey: String,
        sourceId: String,
        categoryId: String,
        categoryName: String?,
        page: Int,
        pageSize: Int,
        sort: VodCatalogSort,
        filter: VodCatalogFilter = VodCatalogFilter(),
    ): VodCatalogPage<SeriesSummary>?
}
