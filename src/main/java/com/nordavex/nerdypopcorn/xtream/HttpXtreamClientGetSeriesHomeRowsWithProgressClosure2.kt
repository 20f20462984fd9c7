/*
 * Builds the series home rows from a single get_series request. Category ids are trimmed and blank
 * ones dropped, then passed with the scan limits and progress callback to a streaming parser
 * object. Any exception thrown while building the ids or running the request is caught and
 * rewrapped through the client's user-facing conversion.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.CoroutineScope

/**
 * Builds series home rows from one `get_series` scan, limited to the trimmed,
 * non-blank [categoryIds], and maps failures to user-facing Xtream errors.
 */
internal class HttpXtreamClientGetSeriesHomeRowsWithProgressClosure2(
    private val client: HttpXtreamClient,
    private val categoryIds: Set<String>,
    private val credentials: XtreamCredentials,
    private val maxItemsToScan: Int,
    private val itemsPerCategory: Int,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
) : suspend (CoroutineScope) -> Result<XtreamSeriesHomeRows> {
    override suspend fun invoke(scope: CoroutineScope): Result<XtreamSeriesHomeRows> {
        val result = runCatching {
            // Trimming before toSet merges ids that differ only by surrounding whitespace, so " 7"
            // and "7" become one entry.
            val canonicalIds = categoryIds
                .asSequence()
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .toSet()
            client.requestPlayerApiParsed(
                credentials = credentials,
                action = "get_series",
                parser = HttpXtreamClientGetSeriesHomeRowsWithProgressClosure2x1x1(
                    client,
                    maxItemsToScan,
                    canonicalIds,
                    itemsPerCategory,
                    onProgress,
                ),
            )
        }
        val error = result.exceptionOrNull()
        // Only failures are converted; a successful result is returned unchanged.
        return if (error != null) {
            Result.failure(client.toUserFacingXtreamException(error))
        } else {
            result
        }
    }
}
