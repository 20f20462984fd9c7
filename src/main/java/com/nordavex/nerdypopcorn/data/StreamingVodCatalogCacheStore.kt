package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

/**
 * Replaces cached VOD series or movie listings for one source from a streamed fetch across the
 * given categories.
 */
interface StreamingVodCatalogCacheStore {
    /**
     * Batch callbacks default to doing nothing, so callers only pass them when they need the
     * items.
     */
    suspend fun replaceSeriesFromStream(
        sourceId: String,
        categories: List<VodCategory>,
        replaceAll: Boolean,
        onProgress: (Int, Int, Int) -> Unit,
        onSeriesBatch: suspend (List<SeriesSummary>) -> Unit = {},
        onCategoryDone: (VodCategory) -> Unit,
    )

    suspend fun replaceMoviesFromStream(
        sourceId: String,
        categories: List<VodCategory>,
        replaceAll: Boolean,
        onProgress: (Int, Int, Int) -> Unit,
        onMoviesBatch: suspend (List<MovieSummary>) -> Unit = {},
        onCategoryDone: (VodCategory) -> Unit,
    )
}
