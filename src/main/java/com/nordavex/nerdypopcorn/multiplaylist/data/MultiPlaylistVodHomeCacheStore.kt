/*
 * Declares suspend reads of one source's cached home rows, one for movies and one for series. Both
 * take the same parameters, so callers can treat the two kinds alike and only the summary type
 * differs.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort

/**
 * Reads cached home rows of one source (by cache key and source id) in the given sort, with
 * rowLimit items per row and at most maxPreviewCategories rows; null when nothing is cached.
 */
interface MultiPlaylistVodHomeCacheStore {
    suspend fun readMultiPlaylistMovieHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
        maxPreviewCategories: Int,
    ): VodHomeRows<MovieSummary>?

    suspend fun readMultiPlaylistSeriesHomeRows(
        cacheKey: String,
        sourceId: String,
        sort: VodCatalogSort,
        rowLimit: Int,
        maxPreviewCategories: Int,
    ): VodHomeRows<SeriesSummary>?
}
