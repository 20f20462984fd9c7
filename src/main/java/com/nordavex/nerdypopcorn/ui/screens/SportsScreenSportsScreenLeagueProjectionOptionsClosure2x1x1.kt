/*
 * Computes the league filter options for the selected sport from the sport-filtered event groups,
 * minus the excluded leagues, inside a coroutine that can be cancelled.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class SportsScreenSportsScreenLeagueProjectionOptionsClosure2x1x1(
    private val sportFilteredEventGroups: List<SportsEventGroup>,
    private val leagueExclusions: Set<String>,
    private val selectedSport: MutableState<String>
) : suspend (CoroutineScope) -> Any {
    /**
     * selectedSport is read when the block runs, so the options follow the current selection.
     */
    override suspend operator fun invoke(coroutineScope: CoroutineScope): Any {
        // When this job is cancelled, the captured context makes ensureActive throw
        // CancellationException, which abandons the projection.
        val context = coroutineContext
        // The projection checks for cancellation while it works.
        return sportsLeagueFilterOptionsForGenre(
            selectedSport.value,
            sportFilteredEventGroups,
            leagueExclusions
        ) { context.ensureActive() }
    }
}
