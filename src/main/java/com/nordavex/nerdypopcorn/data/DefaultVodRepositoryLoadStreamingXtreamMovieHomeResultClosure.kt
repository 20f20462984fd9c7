/*
 * Builds the movie catalog for an Xtream source by streaming it into the cache store under the
 * source's cache key. The store drives three callbacks: a scan that parses the raw payload in
 * batches through the repository, a commit hook that publishes first rows for the selected source,
 * and a write-progress relay. Any exception, including a missing streaming client, becomes a
 * failed Result.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class DefaultVodRepositoryLoadStreamingXtreamMovieHomeResultClosure(
    private val repository: DefaultVodRepository,
    private val streamingStore: StreamingVodCatalogCacheStore,
    private val context: DefaultVodRepository.VodSourceContext,
    private val providerCategories: List<VodCategory>,
    private val scanLimit: Int,
    private val publishSelectedSource: Boolean,
    private val startedAt: Long,
) : suspend () -> Result<VodStreamingCatalogResult> {

    override suspend fun invoke(): Result<VodStreamingCatalogResult> = runCatching {
        streamingStore.replaceMoviesFromStream(
            context.cacheKey,
            providerCategories,
            false,
            { raw, onBatch ->
                val scanSummary = repository.streamMovieCatalogWithCategoryFallback(
                    checkNotNull(repository.streamingXtreamClient),
                    context.credentials,
                    providerCategories,
                    scanLimit,
                    raw,
                    onBatch,
                )
                // Reports the organizing phase with the scanned count as both values, so 1,200
                // scanned items show as 1,200 of 1,200.
                repository.publishImportProgress(
                    VodContentType.Movie,
                    VodImportPhase.OrganizingCatalog,
                    scanSummary.scannedItemCount,
                    scanSummary.scannedItemCount,
                )
                // Copies the scan summary's fields, including the payload hash and the unchanged
                // flag, into the summary type the store expects.
                VodStreamingImportSummary(
                    scanSummary.observedCategories,
                    scanSummary.scannedItemCount,
                    scanSummary.scanCompleted,
                    scanSummary.payloadSha256,
                    scanSummary.contentUnchanged,
                )
            },
            { summaries ->
                if (publishSelectedSource) {
                    // Runs only for the selected source, and receives the committed summaries and
                    // the start time.
                    repository.publishFirstCommittedMovieCatalogRows(providerCategories, summaries, startedAt)
                }
            },
            { progress -> repository.publishCatalogWriteProgress(VodContentType.Movie, progress) },
        )
    }
}
