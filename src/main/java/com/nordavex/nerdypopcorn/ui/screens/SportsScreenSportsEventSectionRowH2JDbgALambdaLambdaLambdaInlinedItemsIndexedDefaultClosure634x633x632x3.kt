/*
 * Draws one event group card for each lazy list index and decides, per item, its focus flags and
 * focus requester. Left opens the menu only from the card at index 0, up returns to filters only
 * in the first section, and down holds focus only in the last section. When one id equals both
 * firstEventId and focusedEventId, that card gets both requesters, one as a parameter and one
 * through its modifier. The reminder flag is true when the group's reminder key is in
 * reminderKeys.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

internal class SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x3(
    private val items: List<SportsEventGroup>,
    private val cardWidth: Dp,
    private val cardHeight: Dp,
    private val isFirstSection: Boolean,
    private val isLastSection: Boolean,
    private val firstEventId: String?,
    private val firstEventFocusRequester: FocusRequester,
    private val focusedEventId: String?,
    private val restoreEventFocusRequester: FocusRequester,
    private val onFocus: (SportsEventGroup) -> Unit,
    private val onOpenMenu: () -> Unit,
    private val onNavigateUp: () -> Boolean,
    private val onClick: (SportsEventGroup) -> Unit,
    private val reminderKeys: Set<String>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val eventGroup = items[index]

        // onFocus and onClick are wrapped in lambdas that capture this eventGroup, so the parent
        // callbacks receive the group itself and not the index.
        SportsEventGroupCard(
            eventGroup = eventGroup,
            cardWidth = cardWidth,
            cardHeight = cardHeight,
            opensMenuOnLeft = index == 0,
            returnsToFiltersOnUp = isFirstSection,
            holdsFocusOnDown = isLastSection,
            focusRequester =
                when (eventGroup.id) {
                    // The first event is checked before the restore target; if one id matches
                    // both, the restore requester is attached through the modifier below.
                    firstEventId -> firstEventFocusRequester
                    focusedEventId -> restoreEventFocusRequester
                    else -> null
                },
            onFocus = { onFocus(eventGroup) },
            onOpenMenu = onOpenMenu,
            onNavigateUp = onNavigateUp,
            onClick = { onClick(eventGroup) },
            reminderSet = eventGroup.reminderEventKey() in reminderKeys,
            modifier = if (eventGroup.id == firstEventId && eventGroup.id == focusedEventId) Modifier.focusRequester(restoreEventFocusRequester) else Modifier,
        )
    }
}
