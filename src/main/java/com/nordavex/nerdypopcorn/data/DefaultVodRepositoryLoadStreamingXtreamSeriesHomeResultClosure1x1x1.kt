/*
 * Scan callback for the Xtream series import. It streams the raw payload through the repository's
 * category-fallback series scan, passing each parsed batch to onBatch, then reports progress and
 * returns the import summary.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class DefaultVodRepositoryLoadStreamingXtreamSeriesHomeResultClosure1x1x1(
    private val repository: DefaultVodRepository,
    private val context: DefaultVodRepository.VodSourceContext,
    private val providerCategories: List<VodCategory>,
    private val scanLimit: Int,
) : suspend (String, suspend (List<SeriesSummary>) -> Unit) -> VodStreamingImportSummary {

    override suspend fun invoke(raw: String, onBatch: suspend (List<SeriesSummary>) -> Unit): VodStreamingImportSummary {
        // checkNotNull throws IllegalStateException when no streaming Xtream client is set, before
        // any batch reaches onBatch.
        val scanSummary = repository.streamSeriesCatalogWithCategoryFallback(
            checkNotNull(repository.streamingXtreamClient),
            context.credentials,
            providerCategories,
            scanLimit,
            raw,
            onBatch,
        )
        // The scanned count is passed as both values, so 300 items show as 300 of 300.
        repository.publishImportProgress(
            VodContentType.Series,
            VodImportPhase.OrganizingCatalog,
            scanSummary.scannedItemCount,
            scanSummary.scannedItemCount,
        )
        // Carries the payload hash and the unchanged flag through to the caller.
        return VodStreamingImportSummary(
            scanSummary.observedCategories,
            scanSummary.scannedItemCount,
            scanSummary.scanCompleted,
            scanSummary.payloadSha256,
            scanSummary.contentUnchanged,
        )
    }
}
