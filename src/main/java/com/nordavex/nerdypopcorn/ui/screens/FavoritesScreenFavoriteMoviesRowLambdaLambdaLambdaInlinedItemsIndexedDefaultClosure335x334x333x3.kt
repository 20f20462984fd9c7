/*
 * Renders one favorite movie as a poster card for a lazy list slot. It looks up the movie by index
 * and wires the card's open and remove actions to callbacks that receive that movie.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.MovieSummary

class FavoritesScreenFavoriteMoviesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure335x334x333x3(
    private val items: List<MovieSummary>,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onOpenMovie: (MovieSummary) -> Unit,
    private val onRemoveMovie: (MovieSummary) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items. The lambdas below capture
        // this movie, so each card acts on its own entry.
        val movie = items[index]
        // Only the first card takes the row focus and the menu key.
        FavoriteVodPosterCard(
            title = movie.title,
            imageUrl = movie.posterUrl,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onMenuButton = if (index == 0) onOpenMenu else null,
            onOpen = { onOpenMovie(movie) },
            onRemove = { onRemoveMovie(movie) },
        )
    }
}
