/*
 * Composes one continue-watching card for a list index and decides which focus and navigation
 * hooks that card receives. In a top-boundary row, the card whose progressKey matches the first
 * boundary item gets the shared first-item focus requester and its change callback. Up navigation
 * is given to cards only in a top-boundary row, and the category-menu callback only to the card at
 * index 0. The item callbacks are wrapped so that each one reports this card's item.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

internal class VodLibraryScreenContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure771x770x769x3(
    private val items: List<ContinueWatchingItem>,
    private val topBoundary: Boolean,
    private val boundaryItems: List<ContinueWatchingItem>,
    private val firstItemFocusRequester: FocusRequester,
    private val onTopContentFocusRequesterChanged: (FocusRequester?) -> Unit,
    private val onContentFocused: (FocusRequester) -> Unit,
    private val onRowFocused: () -> Unit,
    private val onTopBoundaryNavigateUp: () -> Unit,
    private val onRowNavigateDown: () -> Unit,
    private val onOpenCategoryMenu: () -> Unit,
    private val onItemFocused: (ContinueWatchingItem) -> Unit,
    private val onItemSelected: (ContinueWatchingItem) -> Unit,
    private val onItemLongClick: (ContinueWatchingItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Example: with topBoundary true and boundaryItems starting with an item whose progressKey
        // equals items[2].progressKey, only index 2 is top content; with topBoundary false no card
        // is.
        val topContent = topBoundary && item.progressKey == boundaryItems.firstOrNull()?.progressKey
        // Cards that are not top content get a no-op requester callback, so they never overwrite
        // the requester that the top card reports.
        ContinueWatchingCard(
            item,
            if (topContent) firstItemFocusRequester else null,
            if (topContent) onTopContentFocusRequesterChanged else { _: FocusRequester? -> },
            onContentFocused,
            onRowFocused,
            if (topBoundary) onTopBoundaryNavigateUp else null,
            onRowNavigateDown,
            if (index == 0) onOpenCategoryMenu else null,
            { onItemFocused(item) },
            { onItemSelected(item) },
            { onItemLongClick(item) },
        )
    }
}
