package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Grid item content for the sports events: the event at the item's index is drawn by eventCard,
 * which gets that index too.
 */
internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x4(
    private val items: List<SportsEventGroup>,
    private val eventCard: @Composable (Int, SportsEventGroup) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int
    ) {
        val event: SportsEventGroup = items[index]
        eventCard(index, event)
    }
}
