/*
 * Renders one playlist drawer row for each lazy list index. A row is marked selected when its
 * sourceId equals selectedSourceId, and it is given focus, click and navigation callbacks.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds the drawer's state and callbacks so every row refocuses the list through the same
 * focusJobDelegate and listState.
 */
class GuidePlaylistDrawerGuidePlaylistDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure34x33x32x3(
    private val items: List<*>,
    private val selectedSourceId: String,
    private val active: Boolean,
    private val focusRequesters: List<FocusRequester>,
    private val onFocused: (GuidePlaylistDrawerOption) -> Unit,
    private val options: List<GuidePlaylistDrawerOption>,
    private val selectedIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val onSelect: (GuidePlaylistDrawerOption) -> Unit,
    private val focusJobDelegate: MutableState<Job?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast assumes every item is a GuidePlaylistDrawerOption, and focusRequesters must
        // hold an entry for each index.
        val option = items[index] as GuidePlaylistDrawerOption
        // Navigation asks requestPlaylistFocus to move to floorMod(index + direction,
        // options.size), which wraps at the ends: with 5 options, direction -1 from index 0
        // targets 4. A click calls onSelect, gaining focus calls onFocused, and an inactive drawer
        // makes the row non-interactive.
        GuidePlaylistDrawerRow(
            option = option,
            selected = option.sourceId == selectedSourceId,
            interactive = active,
            focusRequester = focusRequesters[index],
            onFocused = { onFocused(option) },
            onNavigate = { direction: Int ->
                requestPlaylistFocus(
                    selectedIndex = selectedIndex,
                    active = active,
                    options = options,
                    coroutineScope = coroutineScope,
                    focusJobDelegate = focusJobDelegate,
                    listState = listState,
                    focusRequesters = focusRequesters,
                    moveSelection = floorMod(index + direction, options.size),
                )
            },
            onClick = { onSelect(option) },
        )
    }
}
