/*
 * Renders one card of a horizontal row of sports event groups, looked up by index in items. Each
 * card gets the focus requester registered under its group id, and its size converted from floats
 * to dp. The focusedEventId state is shared by every card in the row. Each handler is wrapped in
 * remember, keyed on the values it captures, so recomposition reuses the same instance until one
 * of those keys changes.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroupCard

/**
 * The class is itself the item content function, taking the lazy item scope and the item's index.
 */
class LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x3(
    private val items: List<SportsEventGroup>,
    private val eventFocusRequesters: Map<String, FocusRequester>,
    private val eventCardWidth: Float,
    private val eventCardHeight: Float,
    private val focusedEventId: MutableState<String?>,
    private val onChannelPickerOpened: (SportsEventGroup) -> Unit,
    private val eventIds: List<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val group = items[index]
        // Every listed event is expected to have a registered focus requester
        val requester = eventFocusRequesters.getValue(group.id)
        // Up and down keep focus on the card (the overlay has nothing above or below its row);
        // left and right move along the row.
        SportsEventGroupCard(
            eventGroup = group,
            cardWidth = eventCardWidth.dp,
            cardHeight = eventCardHeight.dp,
            opensMenuOnLeft = false,
            returnsToFiltersOnUp = true,
            holdsFocusOnDown = true,
            focusRequester = requester,
            onFocus = remember(focusedEventId, group) {
                // This is keyed on both the shared state holder and this group, so a card reused
                // for a different group gets a new focus handler.
                LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x1x1(group, focusedEventId)
            },
            onOpenMenu = LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x2x1,
            onNavigateUp = remember(requester) {
                // The up handler captures only this card's own requester.
                LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x3x1(requester)
            },
            onClick = remember(onChannelPickerOpened, group) {
                // The click handler captures the picker callback together with this group.
                LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x4x1(onChannelPickerOpened, group)
            },
            onNavigateLeft = remember(eventFocusRequesters, eventIds, index) {
                // The index is a key because this handler is built from the card's position in
                // eventIds. For example, a group moving from index 2 to index 3 gets a new
                // handler.
                LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x5x1(eventFocusRequesters, eventIds, index)
            },
            onNavigateRight = remember(eventFocusRequesters, eventIds, index) {
                LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x6x1(eventFocusRequesters, eventIds, index)
            },
        )
    }
}
