/*
 * Suspending action that calls toggleMovie on the captured repository with the captured source id
 * and movie; the CoroutineScope argument is ignored, and each invocation passes the same pair
 * again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import kotlinx.coroutines.CoroutineScope

internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x13x2x1x2x1(
    private val favoritesRepository: FavoritesRepository,
    private val activeSourceId: String,
    private val movie: MovieSummary,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        favoritesRepository.toggleMovie(
            activeSourceId,
            movie,
        )
    }
}
