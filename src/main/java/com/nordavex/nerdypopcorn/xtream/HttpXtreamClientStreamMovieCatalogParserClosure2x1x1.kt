/*
 * Adapts a parser callback to the client's movie catalog streaming with no category filter. It
 * forwards the scan limit, batch callback and progress callback unchanged and returns the client's
 * stream summary.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader

internal class HttpXtreamClientStreamMovieCatalogParserClosure2x1x1(
    private val client: HttpXtreamClient,
    private val maxItemsToScan: Int,
    private val onBatch: OnCatalogItemBatch,
    private val onReadProgress: (XtreamCatalogReadProgress) -> Unit,
) : suspend (JsonReader) -> XtreamCatalogStreamSummary {
    override suspend fun invoke(reader: JsonReader): XtreamCatalogStreamSummary = client.streamMovieCatalog(
        reader = reader,
        categoryId = null,
        maxItemsToScan = maxItemsToScan,
        onBatch = onBatch,
        onProgress = onReadProgress,
    )
}
