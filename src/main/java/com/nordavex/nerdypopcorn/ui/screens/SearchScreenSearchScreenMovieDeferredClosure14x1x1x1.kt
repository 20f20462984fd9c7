/*
 * Fetches the first page of movie matches for the trimmed query, up to MovieSearchPageSize items
 * sorted by title ascending, and unwraps the page to its item list. A failed Result passes through
 * unmapped.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort

import kotlinx.coroutines.CoroutineScope

/**
 * The same cap is reused as the ranking limit for movies and series.
 */
internal const val MovieSearchPageSize = 80

internal class SearchScreenSearchScreenMovieDeferredClosure14x1x1x1(
    private val trimmed: String,
    private val vodRepository: VodRepository,
) : suspend (CoroutineScope) -> Result<List<MovieSummary>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<MovieSummary>> =
        run {
            logSearchHeavyWorkThread("movies", trimmed)
            vodRepository.searchMovies(trimmed, 1, MovieSearchPageSize, VodCatalogSort.TitleAscending)
                .map { page -> page.items }
        }
}
