/*
 * Streams the playlist's series against the shared category list and returns the categories and
 * parsed count as an import summary. Each read count is published under the reading phase, then
 * the final total under the organizing phase. The category reference must already hold a list,
 * because get()!! throws on null.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import java.util.concurrent.atomic.AtomicReference

// Streams the playlist's series, reporting read progress and then the parsed total.
internal class DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure1x3(
    private val client: M3uPlaylistClient,
    private val credentials: XtreamCredentials,
    private val providerCategories: AtomicReference<List<VodCategory>?>,
    private val repository: DefaultVodRepository,
) : suspend (String, suspend (List<SeriesSummary>) -> Unit) -> VodStreamingImportSummary {
    override suspend fun invoke(
        playlistWarning: String,
        reportReading: suspend (List<SeriesSummary>) -> Unit,
    ): VodStreamingImportSummary {
        // getOrThrow rethrows a stream failure, so the organizing report and summary are skipped.
        val summary = client.streamSeries(
            credentials,
            providerCategories.get()!!,
            { count ->
                repository.publishImportProgress(VodContentType.Series, VodImportPhase.ReadingCatalog, count)
            },
            reportReading,
        ).getOrThrow()
        // The parsed count fills both trailing arguments.
        repository.publishImportProgress(VodContentType.Series, VodImportPhase.OrganizingCatalog, summary.parsedItemCount, summary.parsedItemCount)
        return VodStreamingImportSummary(summary.categories, summary.parsedItemCount, true)
    }
}
