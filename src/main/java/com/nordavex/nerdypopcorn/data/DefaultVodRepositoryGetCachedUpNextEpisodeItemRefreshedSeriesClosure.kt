/*
 * Loads fresh series details for an up-next lookup and returns null when the result holds no
 * value. With no cached series it looks the series up by summary; otherwise it uses the
 * single-flight fetch.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForVodSource
import com.nordavex.nerdypopcorn.multiplaylist.data.withoutVodSourceProjection
import kotlinx.coroutines.CoroutineScope

internal class DefaultVodRepositoryGetCachedUpNextEpisodeItemRefreshedSeriesClosure(
    private val series: SeriesDetail?,
    private val repository: DefaultVodRepository,
    private val seriesSummary: SeriesSummary,
    private val context: DefaultVodRepository.VodSourceContext,
    private val providerSummary: SeriesSummary,
    private val completedEpisode: VodPlaybackProgress.Episode,
) : suspend (CoroutineScope) -> SeriesDetail? {
    override suspend fun invoke(scope: CoroutineScope): SeriesDetail? {
        val result =
            if (series == null) {
                repository.getSeriesDetails(seriesSummary)
            } else {
                // The cached detail is stripped of its source projection before it is passed, so
                // the fetch starts from the unprojected form.
                repository.fetchSeriesDetailsSingleFlight(
                    context,
                    providerSummary,
                    series.withoutVodSourceProjection(),
                )
            }
        // When multi-playlist is enabled, the detail is projected to the completed episode's
        // source; otherwise it is returned unchanged.
        return result.getOrNull()?.let { detail ->
            if (repository.isMultiPlaylistEnabled()) detail.projectForVodSource(completedEpisode.sourceId) else detail
        }
    }
}
