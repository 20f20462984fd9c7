/*
 * Adapts client.readSeriesDetail into a suspend reader function, binding the requested
 * SeriesSummary so the detail parser receives it.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class HttpXtreamClientGetSeriesDetailsClosure2x1x1(
    private val client: HttpXtreamClient,
    private val series: SeriesSummary,
) : suspend (JsonReader) -> SeriesDetail {

    override suspend fun invoke(reader: JsonReader): SeriesDetail = client.readSeriesDetail(reader, series)
}
