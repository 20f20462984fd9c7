/*
 * Supplies the composable that a lazy grid calls for each cell index and turns the catalog entry
 * at that index into one VodPosterCard. Every call reads the item from items, resolves the cell's
 * FocusRequester from gridItems, and registers a disposable effect tied to the item's stableKey.
 * It then builds remembered callback wrappers for content focus, the four arrow directions, focus
 * state, click, long click and focus-restore handling, and passes them all to the card. All cells
 * share the same composedGridItemKeys map, lastFocusedGridItemRequester, gridColumnCount and
 * directionalFocusJob, so what one cell's callbacks write to them the others read.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Item content of the see-all grid: renders one poster card with its focus and navigation callbacks. */
internal class VodLibraryScreenVodSeeAllGridScreenLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure934x933x932x4(
    private val items: List<VodCatalogItem>,
    private val composedGridItemKeys: MutableMap<String, Boolean>,
    private val progressLookup: MultiPlaylistVodProgressLookup?,
    private val onOpenCategoryMenu: () -> Unit,
    private val lastFocusedGridItemRequester: MutableState<FocusRequester?>,
    private val onContentFocused: (FocusRequester) -> Unit,
    private val gridItems: List<VodCatalogItem>,
    private val gridColumnCount: MutableIntState,
    private val firstItemFocusRequester: FocusRequester,
    private val itemFocusRequesters: Map<String, FocusRequester>,
    private val gridState: LazyGridState,
    private val gridFocusScope: CoroutineScope,
    private val onTopRowNavigateUp: (() -> Unit)?,
    private val category: VodCategory?,
    private val hasMore: Boolean,
    private val isLoadingMore: Boolean,
    private val sortOption: VodSortOption,
    private val onLoadMore: () -> Unit,
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val onItemSelected: (VodCatalogItem) -> Unit,
    private val onItemLongClick: ((VodCatalogItem) -> Unit)?,
    private val restoreGridRequest: VodReturnFocusRequest?,
    private val onRestoreFocusHandled: (Long) -> Unit,
    private val posterOnlyCards: Boolean,
    private val directionalFocusJob: MutableState<Job?>,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    /**
     * Runs once per visible cell; the grid supplies scope and index, and scope is not used in the
     * body.
     */
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexes items directly, so index must lie within items; a larger index throws instead of
        // skipping the cell.
        val item = items[index]
        // The requester is resolved against gridItems rather than items, with
        // firstItemFocusRequester and the per-key map as the sources for the cell at this index.
        val itemFocusRequester = focusRequesterForGridIndex(
            gridItems,
            firstItemFocusRequester,
            itemFocusRequesters,
            index,
        )
        // The effect restarts only when the item's stableKey changes, so a recycled cell that
        // shows a new item disposes the old effect and starts a new one.
        DisposableEffect(
            item.stableKey,
            remember(composedGridItemKeys, item) {
                // The effect body is built once per pair of map and item and receives the shared
                // composedGridItemKeys map, so what it records is visible to every cell.
                VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x1x1(composedGridItemKeys, item)
            },
        )
        // Computed on every recomposition; when progressLookup is null the helper decides what
        // progress, if any, the card shows.
        val watchProgress = watchProgress(item, progressLookup)
        // A local copy of the property, used both as a remember key for the direction handlers and
        // as the card's menu callback.
        val onOpenCategoryMenu = onOpenCategoryMenu
        // The focus wrapper is rebuilt only when the shared last-focused holder or the
        // onContentFocused callback changes, not on each recomposition.
        val contentFocus = remember(lastFocusedGridItemRequester, onContentFocused) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x2x1(onContentFocused, lastFocusedGridItemRequester)
        }
        // Each direction handler is keyed on index and the shared grid state, so it is rebuilt
        // when the cell moves to another index or any input changes; otherwise the card receives
        // the same instance.
        val onDirectionalUp = remember(
            gridItems,
            gridColumnCount,
            firstItemFocusRequester,
            itemFocusRequesters,
            lastFocusedGridItemRequester,
            gridState,
            composedGridItemKeys,
            gridFocusScope,
            onTopRowNavigateUp,
            category,
            onOpenCategoryMenu,
            hasMore,
            isLoadingMore,
            sortOption,
            onLoadMore,
            index,
        ) {
            // Receives the full navigation context: column count, grid and scroll state, the
            // composed-key map, the coroutine scope and shared job, the focus holders, plus
            // category, paging and sort inputs and onLoadMore.
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x3x1(
                index,
                gridItems,
                onTopRowNavigateUp,
                onOpenCategoryMenu,
                gridColumnCount,
                gridState,
                composedGridItemKeys,
                gridFocusScope,
                directionalFocusJob,
                firstItemFocusRequester,
                itemFocusRequesters,
                lastFocusedGridItemRequester,
                category,
                hasMore,
                isLoadingMore,
                sortOption,
                onLoadMore,
            )
        }
        // Same keys and arguments as the up handler; only the constructed class differs, so a
        // change to the inputs of one direction normally applies to all four.
        val onDirectionalDown = remember(
            gridItems,
            gridColumnCount,
            firstItemFocusRequester,
            itemFocusRequesters,
            lastFocusedGridItemRequester,
            gridState,
            composedGridItemKeys,
            gridFocusScope,
            onTopRowNavigateUp,
            category,
            onOpenCategoryMenu,
            hasMore,
            isLoadingMore,
            sortOption,
            onLoadMore,
            index,
        ) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x4x1(
                index,
                gridItems,
                onTopRowNavigateUp,
                onOpenCategoryMenu,
                gridColumnCount,
                gridState,
                composedGridItemKeys,
                gridFocusScope,
                directionalFocusJob,
                firstItemFocusRequester,
                itemFocusRequesters,
                lastFocusedGridItemRequester,
                category,
                hasMore,
                isLoadingMore,
                sortOption,
                onLoadMore,
            )
        }
        // Same keys and arguments as the other direction handlers, feeding onNavigateLeft.
        val onDirectionalLeft = remember(
            gridItems,
            gridColumnCount,
            firstItemFocusRequester,
            itemFocusRequesters,
            lastFocusedGridItemRequester,
            gridState,
            composedGridItemKeys,
            gridFocusScope,
            onTopRowNavigateUp,
            category,
            onOpenCategoryMenu,
            hasMore,
            isLoadingMore,
            sortOption,
            onLoadMore,
            index,
        ) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x5x1(
                index,
                gridItems,
                onTopRowNavigateUp,
                onOpenCategoryMenu,
                gridColumnCount,
                gridState,
                composedGridItemKeys,
                gridFocusScope,
                directionalFocusJob,
                firstItemFocusRequester,
                itemFocusRequesters,
                lastFocusedGridItemRequester,
                category,
                hasMore,
                isLoadingMore,
                sortOption,
                onLoadMore,
            )
        }
        // Same keys and arguments as the other direction handlers, feeding onNavigateRight.
        val onDirectionalRight = remember(
            gridItems,
            gridColumnCount,
            firstItemFocusRequester,
            itemFocusRequesters,
            lastFocusedGridItemRequester,
            gridState,
            composedGridItemKeys,
            gridFocusScope,
            onTopRowNavigateUp,
            category,
            onOpenCategoryMenu,
            hasMore,
            isLoadingMore,
            sortOption,
            onLoadMore,
            index,
        ) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x6x1(
                index,
                gridItems,
                onTopRowNavigateUp,
                onOpenCategoryMenu,
                gridColumnCount,
                gridState,
                composedGridItemKeys,
                gridFocusScope,
                directionalFocusJob,
                firstItemFocusRequester,
                itemFocusRequesters,
                lastFocusedGridItemRequester,
                category,
                hasMore,
                isLoadingMore,
                sortOption,
                onLoadMore,
            )
        }
        // Shadows the constructor callback with a wrapper bound to this item; it is rebuilt when
        // either the callback or the item changes.
        val onItemFocused = remember(onItemFocused, item) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x7x1(onItemFocused, item)
        }
        // Likewise binds the selection callback to this item for the card's onClick.
        val onItemSelected = remember(onItemSelected, item) {
            VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x8x1(onItemSelected, item)
        }
        // When no long-click callback is given, no wrapper is remembered and the card gets null.
        val onItemLongClick = onItemLongClick?.let { callback ->
            remember(callback, item) { VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x9x1x1(callback, item) }
        }
        // For example, with a restore request whose itemStableKey is "a" and requestId 7, only the
        // card for stableKey "a" gets restoreFocusRequested true, while every card gets id 7.
        // Without a request the id is 0 and onRestoreFocusHandled is null. Labels are shown unless
        // posterOnlyCards is set.
        VodPosterCard(
            item = item,
            progress = watchProgress,
            onOpenMenu = onOpenCategoryMenu,
            focusRequester = itemFocusRequester,
            onFocused = contentFocus,
            onNavigateUp = onDirectionalUp,
            onNavigateDown = onDirectionalDown,
            onNavigateLeft = onDirectionalLeft,
            onNavigateRight = onDirectionalRight,
            onFocusState = onItemFocused,
            onClick = onItemSelected,
            onLongClick = onItemLongClick,
            restoreFocusRequested = restoreGridRequest?.itemStableKey == item.stableKey,
            restoreFocusRequestId = restoreGridRequest?.requestId ?: 0L,
            onRestoreFocusHandled = restoreGridRequest?.let { request ->
                remember(onRestoreFocusHandled, request) {
                    // Binds the restore request to the callback, so the handler reports completion
                    // for this specific request.
                    VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x10x1(onRestoreFocusHandled, request)
                }
            },
            includeLabel = !posterOnlyCards,
        )
    }
}
