/*
 * Wraps a call to visibleSportsEvents as a suspend function of a CoroutineScope, passing the
 * favourite events, the filter "all" and the settings; the scope is never read.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import kotlinx.coroutines.CoroutineScope

internal class FavoritesScreenFavoritesScreenTodaySportsEventsClosure2x1x1(
    private val favoriteSportsEvents: List<SportsEvent>,
    private val settings: SportsHubSettings,
) : suspend (CoroutineScope) -> List<SportsEvent> {
    override suspend operator fun invoke(scope: CoroutineScope): List<SportsEvent> =
        visibleSportsEvents(
            favoriteSportsEvents,
            "all",
            settings,
        )
}
