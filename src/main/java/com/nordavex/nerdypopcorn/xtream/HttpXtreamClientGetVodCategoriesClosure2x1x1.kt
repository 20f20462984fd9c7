/*
 * Parses a category list response into VodCategory values for one content type, passing each
 * object's array position to the client's reader. A JSON null gives an empty list, and non-object
 * elements are skipped.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class HttpXtreamClientGetVodCategoriesClosure2x1x1(
    private val client: HttpXtreamClient,
    private val contentType: VodContentType,
) : suspend (JsonReader) -> List<VodCategory> {
    override suspend fun invoke(reader: JsonReader): List<VodCategory> {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return emptyList()
        }
        val result = mutableListOf<VodCategory>()
        // Position of each array element, counted for skipped elements too.
        var fallbackIndex = 0
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                client.readVodCategory(reader, fallbackIndex, contentType)?.let(result::add)
            } else {
                reader.skipValue()
            }
            // With a string at position 0, the next object is read with fallbackIndex 1.
            fallbackIndex++
        }
        reader.endArray()
        return result
    }
}
