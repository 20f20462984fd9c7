/*
 * Renders one favorite series as a poster card for a lazy list slot. It looks up the series by
 * index and wires the card's open and remove actions to callbacks that receive that series.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.SeriesSummary

class FavoritesScreenFavoriteSeriesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure355x354x353x3(
    private val items: List<SeriesSummary>,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onOpenSeries: (SeriesSummary) -> Unit,
    private val onRemoveSeries: (SeriesSummary) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items. The open and remove lambdas capture this item, so each
        // card calls back with its own series.
        val item = items[index]
        // Only the first card takes the row focus and the menu key.
        FavoriteVodPosterCard(
            title = item.title,
            imageUrl = item.posterUrl,
            focusRequester = if (index == 0) firstItemFocusRequester else null,
            onMenuButton = if (index == 0) onOpenMenu else null,
            onOpen = { onOpenSeries(item) },
            onRemove = { onRemoveSeries(item) },
        )
    }
}
