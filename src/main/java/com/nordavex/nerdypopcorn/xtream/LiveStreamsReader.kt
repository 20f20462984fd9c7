/*
 * Parses the full live catalog array into channels and logs the row count and elapsed milliseconds
 * on each completed path. Parsing can be abandoned midway with LiveCatalogParsingDeferredException
 * when shouldDeferLiveCatalogParsing reports true, and the channels read so far are discarded.
 */
package com.nordavex.nerdypopcorn.xtream

import android.os.SystemClock
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel

internal fun HttpXtreamClient.parseLiveStreams(reader: JsonReader): List<Channel> {
    val total = SystemClock.elapsedRealtime()
    if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        return emptyList<Channel>().also {
            Log.i("NerdyXtreamClient", "Xtream live catalog parsed rows=0 elapsedMs=${SystemClock.elapsedRealtime() - total}")
        }
    }
    val channels = mutableListOf<Channel>()
    var streamIndex = 0
    reader.beginArray()
    while (reader.hasNext()) {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue()
            streamIndex++
            continue
        }
        // streamIndex also counts skipped elements, and this check runs only on an object whose
        // index is a multiple of 128, including 0, so deferral can happen before any row is read;
        // if element 128 is not an object, the next check waits until 256.
        if (streamIndex % 128 == 0 && shouldDeferLiveCatalogParsing()) {
            Log.i("NerdyXtreamClient", "Xtream live catalog parse deferred rows=$streamIndex reason=playback_active elapsedMs=${SystemClock.elapsedRealtime() - total}")
            throw LiveCatalogParsingDeferredException()
        }
        // Progress is logged every 5,000 positions; index 0 is excluded, and as with the deferral
        // check, only object elements reach this point.
        if (streamIndex > 0 && streamIndex % 5_000 == 0) {
            Log.i("NerdyXtreamClient", "Xtream live catalog parse progress rows=$streamIndex elapsedMs=${SystemClock.elapsedRealtime() - total}")
        }
        readLiveChannel(reader, null)?.let {
            channels += it
        }
        streamIndex++
    }
    reader.endArray()
    return channels.also {
        Log.i("NerdyXtreamClient", "Xtream live catalog parsed rows=${it.size} elapsedMs=${SystemClock.elapsedRealtime() - total}")
    }
}
