/*
 * Up-key handler for one grid cell: it holds that cell's index together with the grid's shared
 * navigation state and hands them all to the common directional navigation routine with the
 * direction fixed to Up. Three sibling classes differ only in that fixed direction, so a change to
 * the captured values should be made in all four.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Plain values such as the index, items, category, paging flags and sort option are fixed when the
 * instance is built, while the MutableState, MutableIntState, map and scope fields are shared
 * references whose current contents the routine sees at call time.
 */
internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x3x1(
    private val itemIndex: Int,
    private val items: List<VodCatalogItem>,
    private val onTopRowNavigateUp: (() -> Unit)?,
    private val onOpenCategoryMenu: () -> Unit,
    private val gridColumnCount: MutableIntState,
    private val gridState: LazyGridState,
    private val composedGridItemKeys: MutableMap<String, Boolean>,
    private val gridFocusScope: CoroutineScope,
    private val directionalFocusJob: MutableState<Job?>,
    private val firstItemFocusRequester: FocusRequester,
    private val itemFocusRequesters: Map<String, FocusRequester>,
    private val lastFocusedGridItemRequester: MutableState<FocusRequester?>,
    private val category: VodCategory?,
    private val hasMore: Boolean,
    private val isLoadingMore: Boolean,
    private val sortOption: VodSortOption,
    private val onLoadMore: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Arguments are passed by name, so their order need not match the routine's parameter
        // list.
        handleGridDirectionalNavigation(
            items = items,
            onTopRowNavigateUp = onTopRowNavigateUp,
            onOpenCategoryMenu = onOpenCategoryMenu,
            gridColumnCount = gridColumnCount,
            gridState = gridState,
            composedGridItemKeys = composedGridItemKeys,
            gridFocusScope = gridFocusScope,
            directionalFocusJob = directionalFocusJob,
            firstItemFocusRequester = firstItemFocusRequester,
            itemFocusRequesters = itemFocusRequesters,
            lastFocusedGridItemRequester = lastFocusedGridItemRequester,
            category = category,
            hasMore = hasMore,
            isLoadingMore = isLoadingMore,
            sortOption = sortOption,
            onLoadMore = onLoadMore,
            direction = VodGridNavigationDirection.Up,
            itemIndex = itemIndex
        )
    }
}
