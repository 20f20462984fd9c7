/*
 * Reads one category's movie list as a JSON array, turning each object element into a MovieSummary
 * through client.readMovieSummary and skipping any other element.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken
import com.nordavex.nerdypopcorn.domain.MovieSummary

internal class HttpXtreamClientGetMovieItemsClosure2x1x2(
    private val client: HttpXtreamClient,
    private val categoryId: String,
) : suspend (JsonReader) -> List<MovieSummary> {

    override suspend fun invoke(reader: JsonReader): List<MovieSummary> {
        // A JSON null is treated as an empty list. nextNull consumes the token, so the reader
        // stays in step.
        if (reader.peek() == JsonToken.NULL) return reader.nextNull().let { emptyList() }

        val items = mutableListOf<MovieSummary>()
        reader.beginArray()
        while (reader.hasNext()) {
            when (reader.peek()) {
                // Entries for which readMovieSummary returns null are left out.
                JsonToken.BEGIN_OBJECT -> client.readMovieSummary(reader, categoryId)?.let(items::add)
                else -> reader.skipValue()
            }
        }
        reader.endArray()
        return items
    }
}
