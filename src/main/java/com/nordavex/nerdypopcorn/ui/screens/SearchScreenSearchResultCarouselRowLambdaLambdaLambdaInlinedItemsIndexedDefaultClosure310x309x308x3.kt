/*
 * Draws one card of a lazy carousel row. For the item at the given index it reads text and image
 * URLs through the supplied accessors, obtains a focus requester, builds the boundary,
 * vertical-move, focus, click and long-click callbacks, and passes them all to SearchResultCard.
 * Card data comes from items, but the last position is judged from itemsInlined, so the right
 * boundary marks the final card only when both lists have the same length.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/** Renders one search result card of a carousel row. */
internal class SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x3<TItem>(
    private val items: List<TItem>,
    private val itemTitle: (TItem) -> String,
    private val itemSubtitle: (TItem) -> String,
    private val itemDescription: (TItem) -> String?,
    private val itemPosterUrl: (TItem) -> String?,
    private val itemLogoUrl: (TItem) -> String?,
    private val itemLogoFallbackLabel: (TItem) -> String?,
    private val visualStyle: SearchResultVisualStyle,
    private val typeLabel: String,
    private val itemFocusKey: (TItem) -> String,
    private val firstResultFocusKey: String?,
    private val restoreFocusKey: String?,
    private val firstResultFocusRequester: FocusRequester,
    private val restoreResultFocusRequester: FocusRequester,
    private val onNavigateLeftBoundary: () -> Unit,
    private val onNavigateVertical: (Int, Int, Int) -> Unit,
    private val rowIndex: Int,
    private val onFocused: (TItem, Int) -> Unit,
    private val onClick: (TItem, Int, Int) -> Unit,
    private val onLongClick: ((TItem, Int, Int) -> Unit)?,
    private val itemsInlined: List<TItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, since the lookup throws otherwise.
        val item = items[index]
        val title = itemTitle(item)
        val subtitle = itemSubtitle(item)
        val description = itemDescription(item)
        val posterUrl = itemPosterUrl(item)
        val logoUrl = itemLogoUrl(item)
        val logoFallbackLabel = itemLogoFallbackLabel(item)
        // The helper decides which requester this card gets by comparing the card's focus key with
        // the first-result and restore keys.
        val focusRequester = searchResultFocusRequester(
            itemFocusKey(item),
            firstResultFocusKey,
            restoreFocusKey,
            firstResultFocusRequester,
            restoreResultFocusRequester,
        )
        // Only the first card hands left navigation out of the row.
        val navigateLeftBoundary = if (index == 0) onNavigateLeftBoundary else null
        // The last card gets a no-op right boundary handler.
        val noOpBoundary = remember { {} }
        // Example: with three items, index 2 gets the remembered no-op lambda, the same instance
        // on every recomposition, and indices 0 and 1 get null.
        val navigateRightBoundary = if (index == itemsInlined.lastIndex) {
            noOpBoundary
        } else {
            null
        }
        // For the card at index 4 of row 2, moving up calls onNavigateVertical(2, 4, -1) and
        // moving down passes 1.
        val navigateUp = {
            onNavigateVertical(rowIndex, index, -1)
        }
        val navigateDown = {
            onNavigateVertical(rowIndex, index, 1)
        }
        val onCardFocused = {
            onFocused(
                item,
                index,
            )
        }
        val onCardClicked = {
            onClick(
                item,
                rowIndex,
                index,
            )
        }
        // Without a long-click handler, null is passed on instead of an empty lambda.
        val onCardLongClicked = onLongClick?.let { handler ->
            {
                handler(
                    item,
                    rowIndex,
                    index,
                )
            }
        }
        // Arguments are positional, so their order must match SearchResultCard's parameters.
        // Swapping two of the same type, such as the two boundary handlers, would still compile.
        SearchResultCard(
            title,
            subtitle,
            description,
            posterUrl,
            logoUrl,
            logoFallbackLabel,
            visualStyle,
            typeLabel,
            focusRequester,
            navigateLeftBoundary,
            navigateRightBoundary,
            navigateUp,
            navigateDown,
            onCardFocused,
            onCardClicked,
            onCardLongClicked,
        )
    }
}
