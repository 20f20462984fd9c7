/*
 * Runs catalog metadata enrichment for one VOD source, but only after logging the heap budget and
 * confirming the repository reports spare heap. Any error from the run goes to a fallback that
 * logs it with the source id and the trigger reason.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log

private suspend fun runScheduledMetadataEnrichment(
    repository: DefaultVodRepository,
    context: DefaultVodRepository.VodSourceContext,
    reason: String,
) {
    repository.logVodHeapBudget("metadata_enrichment", context.source.id)
    if (!repository.optionalVodWorkHasHeapHeadroom("metadata_enrichment", context.source.id)) {
        // Skipping for low heap still updates the source's enrichment state before the early
        // return.
        repository.markCatalogMetadataEnrichmentInactive(context.source.id)
        return
    }
    runNonFatalVodMetadataEnrichment(
        onFallback = { error -> logStoppedEnrichment(context, reason, error) },
    ) {
        repository.runCatalogMetadataEnrichment(context, reason)
    }
}

private fun logStoppedEnrichment(
    context: DefaultVodRepository.VodSourceContext,
    reason: String,
    error: Exception,
) {
    Log.e(
        "NerdyVodRepository",
        "VOD catalog metadata enrichment stopped safely source=${context.source.id} reason=$reason",
        error,
    )
}
