/*
 * Reads one page of series out of a full get_series array. It skips the elements before the page,
 * parses the page's objects, and peeks one element past the page to set hasMore. The result is
 * wrapped in a VodCatalogPage marked as a full, paged provider category. A JSON null response
 * gives an empty page with hasMore false.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.JsonToken

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class HttpXtreamClientGetSeriesItemsPageClosure2x1x1(
    private val client: HttpXtreamClient,
    private val safePage: Int,
    private val safePageSize: Int,
    private val categoryId: String,
) : suspend (JsonReader) -> VodCatalogPage<SeriesSummary> {
    override suspend fun invoke(reader: JsonReader): VodCatalogPage<SeriesSummary> {
        val pageResult = if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            HttpXtreamClient.XtreamPageItems(emptyList<SeriesSummary>(), hasMore = false)
        } else {
            val pageIndex = safePage.coerceAtLeast(1)
            val pageSize = safePageSize.coerceAtLeast(1)
            // Page and size are clamped to at least 1, so page 3 of size 20 starts at index 40.
            // Page 0 is read as page 1, but the returned page field keeps the unclamped value.
            val startIndex = ((pageIndex - 1) * pageSize).coerceAtLeast(0)
            val pageItems = mutableListOf<SeriesSummary>()
            var index = 0
            var hasMore = false
            reader.beginArray()
            while (reader.hasNext()) {
                if (index < startIndex) {
                    reader.skipValue()
                } else if (index >= startIndex + pageSize) {
                    // One element past the page proves there is more; stop reading here.
                    reader.skipValue()
                    hasMore = true
                    break
                } else {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        client.readSeriesSummary(reader, categoryId)?.let(pageItems::add)
                    } else {
                        reader.skipValue()
                    }
                }
                // Skipped non-object elements and null summaries still advance index, so a page
                // can hold fewer than pageSize items.
                index++
            }
            // After the break the array is left open, so endArray runs only when every element was
            // read.
            if (!hasMore) {
                reader.endArray()
            }
            HttpXtreamClient.XtreamPageItems(pageItems, hasMore = hasMore)
        }

        return VodCatalogPage(
            sourceId = "",
            contentType = VodContentType.Series,
            categoryId = categoryId,
            categoryName = null,
            page = safePage,
            pageSize = safePageSize,
            hasMore = pageResult.hasMore,
            items = pageResult.items,
            sourceListName = "provider_paged_category",
            isPreviewList = false,
            isFullCategoryList = true,
            isPagedResult = true,
        )
    }
}
