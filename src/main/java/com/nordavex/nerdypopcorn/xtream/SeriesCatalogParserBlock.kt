/*
 * Binds a scan limit, batch sink and progress callback so a JsonReader can be passed straight to
 * client.streamSeriesCatalog, always with a null category filter.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader

internal class SeriesCatalogParserBlock(
    private val client: HttpXtreamClient,
    private val maxItemsToScan: Int,
    private val onBatch: OnCatalogItemBatch,
    private val onReadProgress: (XtreamCatalogReadProgress) -> Unit,
) {
    suspend operator fun invoke(reader: JsonReader): XtreamCatalogStreamSummary =
        client.streamSeriesCatalog(
            reader,
            null,
            maxItemsToScan,
            onBatch,
            onReadProgress,
        )
}
