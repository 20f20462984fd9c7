package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Grid item content for the league grid: eventCard gets the event's index in the league layout,
 * not the lazy item index.
 */
internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x4(
    private val items: List<SportsEventGroup>,
    private val leagueGridLayout: SportsLeagueGridLayout,
    private val eventCard: @Composable (Int, SportsEventGroup) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int
    ) {
        val event: SportsEventGroup = items[index]
        // Every listed event must have a position in the layout; getValue throws otherwise.
        val eventIndex: Int =
            leagueGridLayout.positionsByEventId.getValue(event.id).eventIndex
        eventCard(eventIndex, event)
    }
}
