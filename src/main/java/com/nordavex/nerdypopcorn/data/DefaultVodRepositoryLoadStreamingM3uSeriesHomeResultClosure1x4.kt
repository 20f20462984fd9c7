/*
 * Takes a batch of series rows. Only when publishSelectedSource is true does it forward them, with
 * the shared categories and the captured start time, to publishFirstCommittedSeriesCatalogRows.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import java.util.concurrent.atomic.AtomicReference

// Publishes the first committed series rows when the selected source is being shown.
internal class DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure1x4(
    private val publishSelectedSource: Boolean,
    private val repository: DefaultVodRepository,
    private val providerCategories: AtomicReference<List<VodCategory>?>,
    private val startedAt: Long,
) : suspend (List<SeriesSummary>) -> Unit {
    override suspend fun invoke(series: List<SeriesSummary>) {
        if (publishSelectedSource) {
            // get()!! throws if the category reference was never set.
            repository.publishFirstCommittedSeriesCatalogRows(
                providerCategories.get()!!,
                series,
                startedAt,
            )
        }
    }
}
