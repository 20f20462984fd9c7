/*
 * Filters series candidates by the same visibility rules as movies and ranks them against the
 * query, capped at MovieSearchPageSize. Unlike the movie ranker, it takes ready candidates,
 * handles no fetch failure and does not switch dispatcher, so it runs on whatever context invokes
 * it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.search.RankedSearchResult
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.State

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodItemVisible
import com.nordavex.nerdypopcorn.search.rankSeriesSearchResults

import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenRankedSeriesDeferredRankedClosure14x1x1x1x1(
    private val seriesCandidates: List<SeriesSummary>,
    private val searchTerms: SearchTerms,
    private val seriesCategoryNames: Map<String, String>,
    private val hiddenSeriesCategoryIds: Set<String>,
    private val appSettings: State<AppSettings>,
) : suspend (CoroutineScope) -> List<RankedSearchResult<SeriesSummary>> {
    override suspend fun invoke(scope: CoroutineScope): List<RankedSearchResult<SeriesSummary>> =
        rankSeriesSearchResults(
            seriesCandidates.filter { series ->
                if (series.sourceId != null) {
                    multiPlaylistVodItemVisible(series, appSettings.value)
                } else {
                    series.categoryId == null || series.categoryId !in hiddenSeriesCategoryIds
                }
            },
            searchTerms.query,
            seriesCategoryNames,
            MovieSearchPageSize,
        )
}
