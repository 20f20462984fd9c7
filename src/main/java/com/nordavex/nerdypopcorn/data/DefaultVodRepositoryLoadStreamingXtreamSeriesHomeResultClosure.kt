/*
 * Runs one streamed Xtream series catalog load as a suspend function that returns a Result. It
 * asks the cache store to replace the series rows for the context's cache key, feeding it a
 * producer built from the same repository, context, categories and scan limit. Store callbacks go
 * back to the repository: the first committed batch is published only when this load serves the
 * selected source, and write progress is always reported as series progress.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class DefaultVodRepositoryLoadStreamingXtreamSeriesHomeResultClosure(
    private val repository: DefaultVodRepository,
    private val store: StreamingVodCatalogCacheStore,
    private val context: DefaultVodRepository.VodSourceContext,
    private val providerCategories: List<VodCategory>,
    private val scanLimit: Int,
    private val publishSelectedSource: Boolean,
    private val startedAt: Long,
) : suspend () -> Result<VodStreamingCatalogResult> {
    /**
     * Any exception thrown inside the replace call, including one from the producer or a callback,
     * comes back as a failed Result and is not rethrown.
     */
    override suspend fun invoke(): Result<VodStreamingCatalogResult> = runCatching {
        store.replaceSeriesFromStream(
            cacheKey = context.cacheKey,
            providerCategories = providerCategories,
            allowLargeCatalogShrink = false,
            producer = DefaultVodRepositoryLoadStreamingXtreamSeriesHomeResultClosure1x1x1(
                repository,
                context,
                providerCategories,
                scanLimit,
            ),
            onFirstCommittedBatch = { series: List<SeriesSummary> ->
                if (publishSelectedSource) {
                    // Uses the categories and start time given to this object, so the published
                    // rows match this load's timing.
                    repository.publishFirstCommittedSeriesCatalogRows(
                        categories = providerCategories,
                        series = series,
                        startedAt = startedAt,
                    )
                }
            },
            onProgress = { progress: VodWriteProgress ->
                repository.publishCatalogWriteProgress(VodContentType.Series, progress)
            },
        )
    }
}
