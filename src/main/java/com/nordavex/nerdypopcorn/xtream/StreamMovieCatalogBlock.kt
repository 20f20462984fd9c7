/*
 * Fetches the "get_vod_streams" player API payload and feeds it to client.streamMovieCatalog with
 * no category filter, returning the summary wrapped in a Result. It follows the same flow as the
 * series block, with the parser call written inline in both request branches. Without a known
 * SHA-256 the body is streamed; with one, the downloaded-or-unchanged request is used. Download
 * byte progress is shown only until parsing reports at least one scanned item. Errors are turned
 * into toUserFacingXtreamException results.
 */
package com.nordavex.nerdypopcorn.xtream

internal class StreamMovieCatalogBlock(
    private val client: HttpXtreamClient,
    private val knownPayloadSha256: String?,
    private val credentials: XtreamCredentials,
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
    private val maxItemsToScan: Int,
    private val onBatch: OnCatalogItemBatch,
) {
    suspend operator fun invoke(): Result<XtreamCatalogStreamSummary> {
        return runCatching {
            // Set by reportProgress and read by both byte callbacks. After the first parser report
            // with scannedItems > 0, byte reports whose first argument is 0 are no longer emitted.
            var progressReported = false

            // Every parser progress report passes through here, so the flag is set before the
            // caller sees the report.
            fun reportProgress(progress: XtreamCatalogReadProgress) {
                if (progress.scannedItems > 0) progressReported = true
                onProgress(progress)
            }

            // Both branches pass the same parser lambda and differ only in whether the known hash
            // is supplied for an unchanged check.
            val parsed = if (knownPayloadSha256 == null) {
                client.requestPlayerApiStreamedParsed<XtreamCatalogStreamSummary>(
                    credentials,
                    "get_vod_streams",
                    { bytesRead: Long, totalBytes: Long? ->
                        // Download progress is only shown until item parsing reports its own progress.
                        if (!progressReported) {
                            onProgress(XtreamCatalogReadProgress(0, false, bytesRead, totalBytes))
                        }
                    },
                    { reader ->
                        client.streamMovieCatalog(
                            reader,
                            null,
                            maxItemsToScan,
                            onBatch,
                            { progress -> reportProgress(progress) },
                        )
                    },
                )
            } else {
                client.requestPlayerApiDownloadedParsedOrUnchanged<XtreamCatalogStreamSummary>(
                    credentials,
                    "get_vod_streams",
                    knownPayloadSha256,
                    { bytesRead: Long, totalBytes: Long? ->
                        if (!progressReported) {
                            onProgress(XtreamCatalogReadProgress(0, false, bytesRead, totalBytes))
                        }
                    },
                    { reader ->
                        client.streamMovieCatalog(
                            reader,
                            null,
                            maxItemsToScan,
                            onBatch,
                            { progress -> reportProgress(progress) },
                        )
                    },
                )
            }

            // If the client returns no parsed summary, it is reported as a completed, empty,
            // unchanged scan with the request's hash. A parsed summary instead gets its
            // payloadSha256 replaced by the request's value.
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
