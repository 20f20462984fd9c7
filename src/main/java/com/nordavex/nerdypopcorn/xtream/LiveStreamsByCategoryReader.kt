/*
 * Parses the live stream array for one category and passes categoryId to readLiveChannel for every
 * object; a top-level null yields an empty list, and non-object elements are skipped whole so the
 * reader stays aligned.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken
import com.nordavex.nerdypopcorn.domain.Channel

internal fun HttpXtreamClient.parseLiveStreamsByCategory(
    reader: JsonReader,
    categoryId: String
): List<Channel> {
    if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        return emptyList()
    }
    val channels = mutableListOf<Channel>()
    reader.beginArray()
    while (reader.hasNext()) {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue()
            continue
        }
        readLiveChannel(reader, categoryId)?.let {
            channels += it
        }
    }
    reader.endArray()
    return channels
}
