package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer

/**
 * Grid content for one league section, numbering cards by their overall layout position.
 */
internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x4(
    private val items: List<SportsEventGroup>,
    private val leagueGridLayout: SportsLeagueGridLayout,
    private val eventCard: (Int, SportsEventGroup, Composer, Int) -> Unit
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        i: Int
    ) {
        var shouldInvalidate: Int = i
        if (i and 6 == 0) {
            shouldInvalidate = shouldInvalidate or (
                if (composer.changed(lazyGridItemScope)) {
                    4
                } else {
                    2
                }
            )
        }
        if (i and 48 == 0) {
            shouldInvalidate = shouldInvalidate or (
                if (composer.changed(index)) {
                    32
                } else {
                    16
                }
            )
        }
        if (composer.shouldExecute(
                shouldInvalidate and 147 != 146,
                shouldInvalidate and 1
            )
        ) {
            val event: SportsEventGroup = items[index]
            composer.startReplaceGroup(1585704783)
            // Cards are numbered by their position in the whole grid, not within the league group.
            val eventIndex: Int =
                leagueGridLayout.positionsByEventId.getValue(event.id).eventIndex
            eventCard.invoke(
                eventIndex,
                event,
                composer,
                384
            )
            composer.endReplaceGroup()
            return
        }
        composer.skipToGroupEnd()
    }
}
