/*
 * Parses a JSON array of live categories: a top-level null gives an empty list, non-object
 * elements are skipped, and each object is kept only when readLiveCategory returns non-null.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken
import com.nordavex.nerdypopcorn.domain.LiveCategory

internal fun HttpXtreamClient.parseLiveCategories(reader: JsonReader): List<LiveCategory> {
    if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        return emptyList()
    }
    val categories = mutableListOf<LiveCategory>()
    var categoryIndex = 0
    reader.beginArray()
    while (reader.hasNext()) {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue()
            // Skipped elements still advance the index, so readLiveCategory receives the element's
            // array position; in [1, {...}] the object gets index 1.
            categoryIndex++
            continue
        }
        readLiveCategory(reader, categoryIndex)?.let {
            categories += it
        }
        categoryIndex++
    }
    reader.endArray()
    return categories
}
