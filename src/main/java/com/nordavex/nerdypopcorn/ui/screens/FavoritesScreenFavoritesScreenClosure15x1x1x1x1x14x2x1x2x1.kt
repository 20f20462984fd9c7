/*
 * Suspending action that calls toggleSeries on the captured repository with the captured source id
 * and series; the CoroutineScope argument is ignored, and each invocation passes the same pair
 * again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import kotlinx.coroutines.CoroutineScope

internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x14x2x1x2x1(
    private val favoritesRepository: FavoritesRepository,
    private val activeSourceId: String,
    private val series: SeriesSummary,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        favoritesRepository.toggleSeries(
            activeSourceId,
            series,
        )
    }
}
