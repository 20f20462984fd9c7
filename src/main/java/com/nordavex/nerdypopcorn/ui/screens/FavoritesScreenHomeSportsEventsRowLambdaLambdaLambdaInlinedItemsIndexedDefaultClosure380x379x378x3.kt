/*
 * Renders one sports-event card for each lazy-row index. It turns the event into a group as of the
 * supplied time, then shows it at a fixed 248 by 72 dp with no logos or thumbnail, wiring open and
 * long-press to per-event actions.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.SportsEvent

class FavoritesScreenHomeSportsEventsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure380x379x378x3(
    private val items: List<SportsEvent>,
    private val nowEpochMillis: Long,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onOpenEvent: (SportsEvent) -> Unit,
    private val onLongPressEvent: (SportsEvent) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val event = items[index]
        // Keyed on the current minute so the grouping is refreshed at most once a minute
        val group = remember(event, nowEpochMillis / 60_000L) {
            // For example, nowEpochMillis values of 125_000 and 170_000 both give key 2, so the
            // cached group is kept, while 180_000 gives 3 and regroups. An empty result makes the
            // item render nothing.
            listOf(event).toSportsEventGroups(nowEpochMillis).firstOrNull()
        } ?: return
        // Unlike the poster rows, every card opens the menu on press-down. Activation does
        // nothing, and the isAndroid check always reports false.
        SportsEventGroupCard(
            group = group,
            width = 248.dp,
            height = 72.dp,
            autoScrollTime = true,
            isFirst = index == 0,
            showLogos = false,
            showThumbnail = false,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onActivate = remember { SportsEventNoOpAction },
            onPressDown = onOpenMenu,
            isAndroid = remember { SportsEventFalseSupplier },
            onOpenInternalPlayer = remember(onOpenEvent, event) { SportsEventOpenAction(onOpenEvent, event) },
            onLongPress = remember(onLongPressEvent, event) { SportsEventLongPressAction(onLongPressEvent, event) }
        )
    }
}
