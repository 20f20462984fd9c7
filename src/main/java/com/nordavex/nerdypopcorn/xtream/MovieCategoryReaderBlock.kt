/*
 * Holds a fixed category filter, scan limit, batch sink and progress callback, so that invoking it
 * with a JsonReader hands all of them to client.streamMovieCatalog and returns that summary.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader

internal class MovieCategoryReaderBlock(
    private val client: HttpXtreamClient,
    private val categoryId: String?,
    private val maxItemsToScan: Int,
    private val onBatch: OnCatalogItemBatch,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
) {
    suspend operator fun invoke(reader: JsonReader): XtreamCatalogStreamSummary =
        client.streamMovieCatalog(
            reader,
            categoryId,
            maxItemsToScan,
            onBatch,
            onProgress,
        )
}
