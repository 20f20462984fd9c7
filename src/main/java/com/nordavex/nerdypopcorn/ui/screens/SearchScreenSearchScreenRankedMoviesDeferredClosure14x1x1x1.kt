/*
 * Awaits the movie search started elsewhere, turns a failure into a user-facing error message,
 * then filters out hidden movies and ranks the rest for the query. The await comes first, so
 * ranking cannot begin before the fetch ends. On failure the classified message is written to
 * errorMessage and ranking continues on an empty list, which yields no movie results instead of
 * throwing. Nothing here clears errorMessage on success.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.search.RankedSearchResult
import com.nordavex.nerdypopcorn.settings.AppSettings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodItemVisible
import com.nordavex.nerdypopcorn.search.rankMovieSearchResults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SearchScreenSearchScreenRankedMoviesDeferredClosure14x1x1x1(
    private val movieDeferred: Deferred<Result<List<MovieSummary>>>,
    private val errorMessage: MutableState<String?>,
    private val searchTerms: SearchTerms,
    private val movieCategoryNames: Map<String, String>,
    private val hiddenMovieCategoryIds: Set<String>,
    private val appSettings: State<AppSettings>,
) : suspend (CoroutineScope) -> List<RankedSearchResult<MovieSummary>> {
    override suspend fun invoke(scope: CoroutineScope): List<RankedSearchResult<MovieSummary>> {
        val movieResult = movieDeferred.await()
        val movieCandidates =
            movieResult.getOrElse { error ->
                errorMessage.value =
                    NerdyErrorClassifier.classify(
                        error,
                        NerdyErrorArea.Search,
                        "Movie search is unavailable.",
                    ).toDisplayMessage()
                emptyList()
            }
        // Filtering and ranking run on Dispatchers.Default, off the caller's thread.
        return withContext(Dispatchers.Default) {
            val movies =
                movieCandidates.filter { movie ->
                    if (movie.sourceId != null) {
                        multiPlaylistVodItemVisible(movie, appSettings.value)
                    } else {
                        movie.categoryId == null || movie.categoryId !in hiddenMovieCategoryIds
                    }
                }
            rankMovieSearchResults(
                movies,
                searchTerms.query,
                movieCategoryNames,
                MovieSearchPageSize,
            )
        }
    }
}
