/*
 * Renders one favorite series poster card for each lazy-row index, sending presses and focus
 * changes to the captured callbacks through small action objects.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.SeriesSummary

class FavoritesScreenHomeSeriesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure366x365x364x3(
    private val items: List<SeriesSummary>,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onOpenSeries: (SeriesSummary) -> Unit,
    private val onItemFocused: (Int) -> Unit,
    private val compact: Boolean
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index at or past items.size throws here, so the lazy row must supply the same list's
        // indices.
        val item = items[index]
        // Index 0 alone receives the focus requester and the menu-opening press-down handler. Long
        // press is wired to an action that does nothing, and the open and focus actions are
        // rebuilt only when their series, index or callback changes.
        FavoriteVodPosterCard(
            title = item.title,
            posterUrl = item.posterUrl,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onPressDown = if (index == 0) onOpenMenu else null,
            onPress = remember(onOpenSeries, item) { SeriesItemOpenAction(onOpenSeries, item) },
            onLongPress = remember { SeriesNoOpAction },
            onFocus = remember(onItemFocused, index) { SeriesItemFocusAction(onItemFocused, index) },
            compact = compact
        )
    }
}
