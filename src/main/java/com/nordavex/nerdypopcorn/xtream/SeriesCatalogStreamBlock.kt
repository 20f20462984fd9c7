/*
 * Fetches the "get_series" player API payload and parses it item by item through
 * SeriesCatalogParserBlock, returning the summary wrapped in a Result. With no known SHA-256 the
 * body is streamed straight into the parser. With a known hash it goes through the
 * downloaded-or-unchanged request instead. Byte download progress is forwarded only until the
 * parser reports at least one scanned item. Any failure is rethrown through
 * toUserFacingXtreamException inside recoverCatching, so a failed Result carries that converted
 * exception.
 */
package com.nordavex.nerdypopcorn.xtream

internal class SeriesCatalogStreamBlock(
    private val client: HttpXtreamClient,
    private val knownPayloadSha256: String?,
    private val credentials: XtreamCredentials,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
    private val maxItemsToScan: Int,
    private val onBatch: OnCatalogItemBatch,
) {
    suspend operator fun invoke(): Result<XtreamCatalogStreamSummary> {
        return runCatching {
            // Shared by the parser wrapper and both download callbacks, and never reset. Once it
            // flips, later byte callbacks stop sending reports whose first argument is 0 on top of
            // the parser's item counts.
            var progressReported = false
            val onReadProgress: (XtreamCatalogReadProgress) -> Unit = { progress ->
                if (progress.scannedItems > 0) progressReported = true
                onProgress(progress)
            }
            val parseFn = SeriesCatalogParserBlock(client, maxItemsToScan, onBatch, onReadProgress)
            // A null hash means there is no earlier payload to compare against, so the streamed
            // request is used. Otherwise the known hash is handed on so the client can decide
            // whether the payload changed.
            val parsed = if (knownPayloadSha256 == null) {
                client.requestPlayerApiStreamedParsed<XtreamCatalogStreamSummary>(
                    credentials,
                    "get_series",
                    { bytesRead: Long, totalBytes: Long? ->
                        // Download progress is only shown until item parsing reports its own progress.
                        if (!progressReported) {
                            onProgress(XtreamCatalogReadProgress(0, false, bytesRead, totalBytes))
                        }
                    },
                    { reader -> parseFn(reader) },
                )
            } else {
                client.requestPlayerApiDownloadedParsedOrUnchanged<XtreamCatalogStreamSummary>(
                    credentials,
                    "get_series",
                    knownPayloadSha256,
                    { bytesRead: Long, totalBytes: Long? ->
                        if (!progressReported) {
                            onProgress(XtreamCatalogReadProgress(0, false, bytesRead, totalBytes))
                        }
                    },
                    { reader -> parseFn(reader) },
                )
            }
            // A null parsed result is treated as unchanged content: a completed, empty scan
            // flagged contentUnchanged and carrying the request's hash. Otherwise the parser's
            // summary is copied with the hash taken from the request result.
            parsed.parsed?.copy(
                payloadSha256 = parsed.payloadSha256,
            ) ?: XtreamCatalogStreamSummary(
                observedCategories = emptyList(),
                scannedItemCount = 0,
                scanCompleted = true,
                payloadSha256 = parsed.payloadSha256,
                contentUnchanged = true,
            )
        }.recoverCatching { error ->
            throw client.toUserFacingXtreamException(error)
        }
    }
}
