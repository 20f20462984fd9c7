/*
 * Declares catalogue reads that pass items to the caller in batches through onBatch and report
 * scan progress through onProgress. Each read returns a Result wrapping a summary. The
 * whole-catalogue reads accept an optional hash of a previously seen payload, while the category
 * reads take a categoryId instead.
 */
package com.nordavex.nerdypopcorn.xtream

/**
 * Catalogue reads that hand rows on in batches while the listing downloads, for catalogues too
 * large to hold in memory.
 */
interface StreamingXtreamClient {
    /**
     * knownPayloadSha256 defaults to null. maxItemsToScan is passed to every read.
     */
    suspend fun streamMovieCatalog(
        credentials: XtreamCredentials,
        knownPayloadSha256: String? = null,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary>

    suspend fun streamSeriesCatalog(
        credentials: XtreamCredentials,
        knownPayloadSha256: String? = null,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary>

    /**
     * Same shape as the whole-catalogue read, but limited to one category and with no
     * known-payload hash.
     */
    suspend fun streamMovieCategory(
        credentials: XtreamCredentials,
        categoryId: String,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary>

    suspend fun streamSeriesCategory(
        credentials: XtreamCredentials,
        categoryId: String,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary>
}
