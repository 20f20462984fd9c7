/*
 * Builds the movie home rows from the "get_vod_streams" player API response. It cleans the
 * requested category IDs, then calls client.requestPlayerApiParsed with a block that reads the
 * response through client.readMovieHomeRows, reporting progress through onProgress. Debug logs are
 * written before and after parsing. Any exception thrown in this work becomes a failed Result
 * holding client.toUserFacingXtreamException(error).
 */
package com.nordavex.nerdypopcorn.xtream

import android.util.Log
import com.nordavex.nerdypopcorn.domain.MovieSummary
import kotlinx.coroutines.CoroutineScope

internal class HttpXtreamClientGetMovieHomeRowsWithProgressClosure2(
    private val client: HttpXtreamClient,
    private val categoryIds: Set<String>,
    private val credentials: XtreamCredentials,
    private val maxItemsToScan: Int,
    private val itemsPerCategory: Int,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
) : suspend (CoroutineScope) -> Result<XtreamMovieHomeRows> {

    /**
     * Success returns the parsed rows unchanged. Any throwable from the request, the parse or the
     * logging is mapped by the fold below.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<XtreamMovieHomeRows> = runCatching {
        // Trimming runs before the Set is built, so " 12 " and "12" both become one "12". IDs that
        // are blank after trimming, such as "  ", are removed.
        val acceptedCategoryIds = categoryIds
            .asSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
        client.requestPlayerApiParsed(credentials, "get_vod_streams") { reader ->
            val scanLimitLabel = client.scanLimitLabel(maxItemsToScan)
            Log.d(
                "NerdyXtreamClient",
                "Xtream movie home rows request categories=${acceptedCategoryIds.size} itemsPerCategory=$itemsPerCategory scanLimit=$scanLimitLabel",
            )
            client.readMovieHomeRows(reader, acceptedCategoryIds, itemsPerCategory, maxItemsToScan, onProgress).also { rows ->
                val rowItems = rows.itemsByCategory.values.sumOf(List<MovieSummary>::size)
                val totalItems = rows.itemCountsByCategory.values.sum()
                Log.d(
                    "NerdyXtreamClient",
                    "Xtream movie home rows parsed categoriesRequested=${acceptedCategoryIds.size} categoriesWithItems=${rows.itemsByCategory.size} rowItems=$rowItems totalItems=$totalItems scanned=${rows.scannedItemCount} completed=${rows.scanCompleted} scanLimit=$scanLimitLabel",
                )
            }
        }
    }.fold(
        onSuccess = { Result.success(it) },
        onFailure = { error -> Result.failure(client.toUserFacingXtreamException(error)) },
    )
}
