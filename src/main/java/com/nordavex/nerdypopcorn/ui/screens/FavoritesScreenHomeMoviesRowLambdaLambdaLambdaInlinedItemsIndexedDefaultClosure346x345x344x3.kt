/*
 * Renders one favorite movie poster card for each lazy-row index, wiring the card's press,
 * long-press and focus events to the captured callbacks and compact flag.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.MovieSummary

class FavoritesScreenHomeMoviesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure346x345x344x3(
    private val items: List<MovieSummary>,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onOpenMovie: (MovieSummary) -> Unit,
    private val onItemFocused: (Int) -> Unit,
    private val compact: Boolean
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Reads the list directly, so the row must pass only indices below items.size or this
        // throws.
        val item = items[index]
        // Only the card at index 0 gets the row's focus requester and the press-down handler that
        // opens the menu. The press and focus actions are remembered on their inputs, so the same
        // instances are reused until the movie, index or callback changes.
        FavoriteVodPosterCard(
            title = item.title,
            posterUrl = item.posterUrl,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onPressDown = if (index == 0) onOpenMenu else null,
            onPress = remember(onOpenMovie, item) { FavoritesScreenHomeMoviesRowClosure1x1x1x2x2x1(onOpenMovie, item) },
            onLongPress = remember { FavoritesScreenHomeMoviesRowClosure1x1x1x2x3x1 },
            onFocus = remember(onItemFocused, index) { FavoritesScreenHomeMoviesRowClosure1x1x1x2x4x1(onItemFocused, index) },
            compact = compact
        )
    }
}
