/*
 * Parses series home rows from a reader. It logs the request, then delegates to
 * client.readSeriesHomeRows with the accepted categories, the per-category limit, the scan limit
 * and the progress callback. It then logs the category and item counts. Category IDs are used as
 * given here, and errors are not wrapped.
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.JsonReader
import android.util.Log
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class HttpXtreamClientGetSeriesHomeRowsWithProgressClosure2x1x1(
    private val client: HttpXtreamClient,
    private val maxItemsToScan: Int,
    private val acceptedCategoryIds: Set<String>,
    private val itemsPerCategory: Int,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
) : suspend (JsonReader) -> XtreamSeriesHomeRows {

    override suspend fun invoke(reader: JsonReader): XtreamSeriesHomeRows {
        // The label is computed once, so both log lines report the same scan limit.
        val scanLimitLabel = client.scanLimitLabel(maxItemsToScan)
        Log.d(
            "NerdyXtreamClient",
            "Xtream series home rows request categories=${acceptedCategoryIds.size} itemsPerCategory=$itemsPerCategory scanLimit=$scanLimitLabel",
        )
        // The rows are returned unchanged; the block in also only logs them.
        return client.readSeriesHomeRows(
            reader,
            acceptedCategoryIds,
            itemsPerCategory,
            maxItemsToScan,
            onProgress,
        ).also { rows ->
            Log.d(
                "NerdyXtreamClient",
                "Xtream series home rows parsed categoriesRequested=${acceptedCategoryIds.size}" +
                    " categoriesWithItems=${rows.itemsByCategory.size}" +
                    " rowItems=${rows.itemsByCategory.values.sumOf(List<SeriesSummary>::size)}" +
                    " totalItems=${rows.itemCountsByCategory.values.sum()}" +
                    " scanLimit=$scanLimitLabel",
            )
        }
    }
}
