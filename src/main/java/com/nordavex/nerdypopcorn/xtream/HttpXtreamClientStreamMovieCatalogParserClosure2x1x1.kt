package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader

import com.nordavex.nerdypopcorn.domain.MovieSummary

internal class HttpXtreamClientStreamMovieCatalogParserClosure2x1x1(
    private val client: HttpXtreamClient,
    private val maxItemsToScan: Int,
    private val onBatch: (List<MovieSummary>, Int) -> Unit,
    private val onReadProgress: ((Int) -> Unit)?,
) : suspend (JsonReader) -> Unit {
    /**
     * This adapts streamMovieCatalog to the parser signature with no parse options, passing the
     * scan limit and callbacks through unchanged.
     */
    override suspend fun invoke(reader: JsonReader): Unit = client.streamMovieCatalog(
        reader = reader,
        parseOptions = null,
        maxItemsToScan = maxItemsToScan,
        onBatch = onBatch,
        onReadProgress = onReadProgress,
    )
}
