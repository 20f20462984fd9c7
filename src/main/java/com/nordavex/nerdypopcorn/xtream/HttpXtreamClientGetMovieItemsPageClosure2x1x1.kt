/*
 * Reads a single page of one category's movie array from a reader. It skips elements before the
 * page offset, parses up to pageSize object elements, and then checks for one more element to set
 * hasMore. The result is wrapped in a VodCatalogPage marked "provider_paged_category".
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class HttpXtreamClientGetMovieItemsPageClosure2x1x1(
    private val client: HttpXtreamClient,
    private val safePage: Int,
    private val safePageSize: Int,
    private val categoryId: String,
) : suspend (JsonReader) -> VodCatalogPage<MovieSummary> {

    override suspend fun invoke(reader: JsonReader): VodCatalogPage<MovieSummary> {
        // A null response gives an empty page with hasMore false.
        val pageItems = if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            HttpXtreamClient.XtreamPageItems<MovieSummary>(items = emptyList(), hasMore = false)
        } else {
            val page = safePage.coerceAtLeast(1)
            val pageSize = safePageSize.coerceAtLeast(1)
            // Example: page 3 with size 20 gives an offset of 40, so indices 40 to 59 are read and
            // an element at index 60 sets hasMore. A page of 0 or less is treated as page 1, which
            // gives offset 0.
            val offset = ((page - 1) * pageSize).coerceAtLeast(0)
            var index = 0
            var hasMore = false
            val items = mutableListOf<MovieSummary>()
            reader.beginArray()
            while (reader.hasNext()) {
                // Every array element counts toward index, objects or not. A non-object element
                // inside the page window still uses one slot, so the page can hold fewer than
                // pageSize items.
                if (index < offset) {
                    reader.skipValue()
                } else if (index >= offset + pageSize) {
                    // One more element exists past this page; stop reading the array here.
                    reader.skipValue()
                    hasMore = true
                    break
                } else {
                    when (reader.peek()) {
                        JsonToken.BEGIN_OBJECT -> client.readMovieSummary(reader, categoryId)?.let(items::add)
                        else -> reader.skipValue()
                    }
                }
                index++
            }
            // After the break the rest of the array stays unread, so endArray is called only when
            // the whole array was consumed.
            if (!hasMore) reader.endArray()
            HttpXtreamClient.XtreamPageItems(items = items, hasMore = hasMore)
        }
        // The page records safePage and safePageSize as passed in, not the values coerced to at
        // least 1.
        return VodCatalogPage(
            "",
            VodContentType.Movie,
            categoryId,
            null,
            safePage,
            safePageSize,
            pageItems.hasMore,
            pageItems.items,
            null,
            "provider_paged_category",
            false,
            true,
            true,
        )
    }
}
