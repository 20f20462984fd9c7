/*
 * Parses a get_series response into series summaries tagged with one category id. A JSON null
 * gives an empty list, non-object array elements are skipped, and objects for which the client's
 * reader returns null are left out.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken

import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class HttpXtreamClientGetSeriesItemsClosure2x1x2(
    private val client: HttpXtreamClient,
    private val categoryId: String,
) : suspend (JsonReader) -> List<SeriesSummary> {
    override suspend fun invoke(reader: JsonReader): List<SeriesSummary> {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return emptyList()
        }
        val result = mutableListOf<SeriesSummary>()
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                client.readSeriesSummary(reader, categoryId)?.let(result::add)
            } else {
                reader.skipValue()
            }
        }
        reader.endArray()
        return result
    }
}
