/*
 * Ranks series search results once their fetch finishes. The deferred fetch is awaited in the
 * calling coroutine, and a failure becomes a user-facing error message plus an empty list. Ranking
 * then runs on Dispatchers.Default through a closure built from the fetched series, search terms,
 * category names, hidden category ids and app settings. The ranked list that closure produces is
 * returned as is.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.search.RankedSearchResult
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * appSettings is kept as a State holder, so the ranking step reads the settings when it runs, not
 * when this closure was created.
 */
internal class SearchScreenSearchScreenRankedSeriesDeferredClosure14x1x1x1(

    private val seriesDeferred: Deferred<Result<List<SeriesSummary>>>,

    private val errorMessage: MutableState<String?>,

    private val searchTerms: SearchTerms,

    private val seriesCategoryNames: Map<String, String>,

    private val hiddenSeriesCategoryIds: Set<String>,

    private val appSettings: State<AppSettings>,

) : suspend (CoroutineScope) -> List<RankedSearchResult<SeriesSummary>> {

    override suspend fun invoke(scope: CoroutineScope): List<RankedSearchResult<SeriesSummary>> {

        // A failed series search shows its error and ranks nothing.
        val series = seriesDeferred.await().getOrElse { error ->

            errorMessage.value = NerdyErrorClassifier.classify(error, NerdyErrorArea.Search, "TV show search is unavailable.").toDisplayMessage()

            // errorMessage is written only on failure and is never cleared here, so a message set
            // by an earlier failure stays in place after a later success.
            emptyList()

        }

        // Dispatchers.Default is the shared pool for CPU work. The ranking closure always receives
        // a list, and after a failure that list is empty, so no separate early return is needed.
        return withContext(

            Dispatchers.Default,

            SearchScreenSearchScreenRankedSeriesDeferredRankedClosure14x1x1x1x1(series, searchTerms, seriesCategoryNames, hiddenSeriesCategoryIds, appSettings),

        )

    }

}
