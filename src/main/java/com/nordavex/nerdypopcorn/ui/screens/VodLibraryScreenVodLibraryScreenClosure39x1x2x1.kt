/*
 * Toggles the given movie in the favorites of the active source when the suspend function is
 * invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.toSummary

import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenClosure39x1x2x1(
    private val favoritesRepository: FavoritesRepository,
    private val activeSourceId: String,
    private val movie: MovieDetail
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The movie detail is reduced with toSummary before the toggle, and the call is keyed by
        // activeSourceId so it acts only on that source's favorites.
        favoritesRepository.toggleMovie(
            sourceId = activeSourceId,
            movie = movie.toSummary()
        )
    }
}
