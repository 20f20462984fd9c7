/*
 * Renders one poster card per index of a lazy row. invoke looks up the catalog item at that index,
 * resolves its focus requester and watch progress, and then builds VodPosterCard with callbacks
 * chosen by the item's position in the row. All inputs are captured once at construction and read
 * on every composition of an item. Per-item handlers are wrapped in remember, so recompositions
 * reuse them while their inputs stay the same.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup

/**
 * index reads from items, but the top-content check compares stableKeys against the first entry of
 * carouselItems. A card therefore matches by key, not by position.
 */
internal class VodLibraryScreenVodCategoryRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure838x837x836x3(
    private val items: List<VodCatalogItem>,
    private val progressLookup: MultiPlaylistVodProgressLookup,
    private val onOpenMenu: () -> Unit,
    private val onTopContentFocusRequesterChanged: ((FocusRequester?) -> Unit)?,
    private val onContentFocused: ((FocusRequester) -> Unit)?,
    private val onTopBoundaryNavigateUp: (() -> Unit)?,
    private val onRowNavigateUp: (() -> Unit)?,
    private val onOpenCategoryMenu: (() -> Unit)?,
    private val onRowNavigateDown: (() -> Unit)?,
    private val onRowFocused: () -> Unit,
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val onItemSelected: (VodCatalogItem) -> Unit,
    private val onItemLongClick: ((VodCatalogItem) -> Unit)?,
    private val restoreFocusRequestId: Long,
    private val restoreFocusItemKey: String?,
    private val onRestoreFocusHandled: (() -> Unit)?,
    private val onRestoreFocusUnavailable: (() -> Unit)?,
    private val posterOnlyCards: Boolean,
    private val rowFirstFocusRequester: FocusRequester,
    private val carouselItemFocusRequesters: Map<String, FocusRequester>,
    private val topBoundary: Boolean,
    private val carouselItems: List<VodCatalogItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException when index is outside items, so index must stay below
        // items.size.
        val item = items[index]
        val itemFocusRequester = focusRequesterForCarouselItem(
            rowFirstFocusRequester = rowFirstFocusRequester,
            carouselItemFocusRequesters = carouselItemFocusRequesters,
            index = index,
            item = item,
        )
        val itemProgress = watchProgress(item, progressLookup)
        // onNavigateUp uses onTopBoundaryNavigateUp only in the top-boundary row and only when
        // that callback is non-null; otherwise it uses onRowNavigateUp. onNavigateLeft is
        // onOpenCategoryMenu at index 0 and null for every other index. restoreFocusRequested
        // needs both a positive request id and a key match: id 0 with a matching key gives false,
        // while id 5 with a matching key gives true. includeLabel is the inverse of
        // posterOnlyCards.
        VodPosterCard(
            item = item,
            progress = itemProgress,
            onOpenMenu = onOpenMenu,
            focusRequester = itemFocusRequester,
            onFocusRequesterChanged = onTopContentFocusRequesterChanged.takeIf {
                // Only the top-boundary row's card for the first carousel item reports its focus
                // requester upward; every other card gets the remembered fallback, so the parent's
                // top-content target tracks that single card.
                topBoundary && item.stableKey == carouselItems.firstOrNull()?.stableKey
            } ?: remember { VodLibraryScreenVodCategoryRowClosure5x2x1x2x2x1 },
            onFocused = onContentFocused,
            onNavigateUp = onTopBoundaryNavigateUp.takeIf { topBoundary } ?: onRowNavigateUp,
            onNavigateLeft = onOpenCategoryMenu.takeIf { index == 0 },
            onNavigateDown = onRowNavigateDown,
            onFocusState = remember(onRowFocused, onItemFocused, item) {
                // Keyed on both callbacks and the item, so a new handler is built only when one of
                // them changes.
                VodLibraryScreenVodCategoryRowClosure5x2x1x2x5x1(onRowFocused, onItemFocused, item)
            },
            onClick = remember(onItemSelected, item) {
                // The same reuse rule applies here, keyed on onItemSelected and the item.
                VodLibraryScreenVodCategoryRowClosure5x2x1x2x6x1(onItemSelected, item)
            },
            onLongClick = if (onItemLongClick == null) {
                // With no long-click handler, the card receives null instead of a wrapper.
                null
            } else {
                remember(onItemLongClick, item) {
                    VodLibraryScreenVodCategoryRowClosure5x2x1x2x7x1x1(onItemLongClick, item)
                }
            },
            restoreFocusRequested = restoreFocusRequestId > 0 && item.stableKey == restoreFocusItemKey,
            restoreFocusRequestId = restoreFocusRequestId,
            onRestoreFocusHandled = onRestoreFocusHandled,
            onRestoreFocusUnavailable = onRestoreFocusUnavailable,
            includeLabel = !posterOnlyCards,
        )
    }
}
