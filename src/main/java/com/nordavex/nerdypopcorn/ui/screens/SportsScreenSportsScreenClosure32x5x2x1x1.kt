/*
 * Suspend block that captures a favorites repository, a source id and one genre option. When run,
 * it asks the repository to toggle that option for that source and suspends until the call
 * returns.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import kotlinx.coroutines.CoroutineScope

internal class SportsScreenSportsScreenClosure32x5x2x1x1(
    private val favoritesRepository: FavoritesRepository,
    private val activeSourceId: String,
    private val option: SportsGenreOption
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        favoritesRepository.toggleSportsGenre(activeSourceId, option)
    }
}
