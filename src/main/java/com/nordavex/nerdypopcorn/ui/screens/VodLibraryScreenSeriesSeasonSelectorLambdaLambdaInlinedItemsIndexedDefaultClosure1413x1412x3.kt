/*
 * Draws one season tile in a lazy list of seasons. It looks up the season number at the given
 * index, picks that tile's focus requester, and renders a fixed 124 by 40 dp NerdyTvCard. The card
 * is marked selected when its season number equals selectedSeasonNumber. A click reports the
 * season number, moving down always calls onSeasonNavigateDown, and focus changes go to
 * onSeasonFocused together with the tile's requester.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

internal class VodLibraryScreenSeriesSeasonSelectorLambdaLambdaInlinedItemsIndexedDefaultClosure1413x1412x3(
    private val items: List<Int>,
    private val firstSeasonFocusRequester: FocusRequester,
    private val focusRequesters: List<FocusRequester>,
    private val selectedSeasonNumber: Int,
    private val onSeasonFocused: (FocusRequester) -> Unit,
    private val onSeasonSelected: (Int) -> Unit,
    private val onOpenCategoryMenu: () -> Unit,
    private val onSeasonNavigateDown: () -> Unit,
    private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val season = items[index]
        // Index 0 takes the shared firstSeasonFocusRequester, so outside code can focus the first
        // season without knowing the list. Every other index reads focusRequesters, which must
        // therefore hold at least index + 1 entries.
        val focusRequester = if (index == 0) firstSeasonFocusRequester else focusRequesters[index]
        // Selection compares season numbers, not positions. If items is [1, 3, 5] and season 3 is
        // selected, the tile at index 1 is highlighted.
        val selected = season == selectedSeasonNumber
        NerdyTvCard(
            modifier =
                Modifier
                    .width(124.dp)
                    .height(40.dp)
                    .onFocusChanged(
                        remember(onSeasonFocused, focusRequester) {
                            // Keyed on the callback and the requester, so the focus listener is
                            // built again only when one of them changes, not on every
                            // recomposition.
                            VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x1x1(onSeasonFocused, focusRequester)
                        },
                    ),
            selected = selected,
            focusRequester = focusRequester,
            padding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            contentAlignment = Alignment.Center,
            onClick =
                remember(onSeasonSelected, season) {
                    // Keyed on the season number, so each tile keeps its own click action, which
                    // passes that season to onSeasonSelected.
                    VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x2x1(onSeasonSelected, season)
                },
            // Only the first season opens the category menu when navigating left.
            onMoveLeft = if (index == 0) onOpenCategoryMenu else null,
            onMoveDown = onSeasonNavigateDown,
            content =
                { cardFocused -> VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x4(
                    season,
                    appearance,
                    selected,
                ).invoke(this, cardFocused) },
        )
    }
}
