package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory

/**
 * Replaces cached VOD series or movie listings for one catalog from a streamed fetch across the
 * given categories. The producer gets the payload hash of the previous import (empty when there is
 * none) and a sink for item batches; the first committed batch is handed back for early display.
 */
interface StreamingVodCatalogCacheStore {
    suspend fun replaceSeriesFromStream(
        cacheKey: String,
        providerCategories: List<VodCategory>,
        allowLargeCatalogShrink: Boolean,
        producer: suspend (String, suspend (List<SeriesSummary>) -> Unit) -> VodStreamingImportSummary,
        onFirstCommittedBatch: suspend (List<SeriesSummary>) -> Unit,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingCatalogResult

    suspend fun replaceMoviesFromStream(
        cacheKey: String,
        providerCategories: List<VodCategory>,
        allowLargeCatalogShrink: Boolean,
        producer: suspend (String, suspend (List<MovieSummary>) -> Unit) -> VodStreamingImportSummary,
        onFirstCommittedBatch: suspend (List<MovieSummary>) -> Unit,
        onProgress: (VodWriteProgress) -> Unit,
    ): VodStreamingCatalogResult
}
