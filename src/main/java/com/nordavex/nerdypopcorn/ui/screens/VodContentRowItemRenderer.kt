/*
 * Renders one category row of the VOD home lazy list by index. Every shared callback, focus
 * requester, progress map and scroll state is held in constructor fields, so the item call only
 * passes the scope and index. For each index it picks the row's items, whether this is the first
 * category row, and any pending first-focus request for that row. It then wraps the row content in
 * a custom bring-into-view spec. The mutable holders are passed on as the same objects, so writes
 * made by the row content reach the screen's shared state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodProgressLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * homeRowFocusRequest, homeRowFocusJob and homeRowFocusRequestCounter are handed to every row this
 * renderer composes, so all rows see the same pending request, running job and counter.
 */
internal class VodContentRowItemRenderer(
    private val items: List<VodCategory>,
    private val discoveryCategory: VodCategory,
    private val discoveryItems: List<VodCatalogItem>,
    private val itemsByCategory: Map<String, List<VodCatalogItem>>,
    private val firstCategoryRowId: String,
    private val rowBringIntoViewSpec: BringIntoViewSpec,
    private val homeRowFocusRequest: MutableState<VodHomeRowFocusRequest?>,
    private val contentType: VodContentType,
    private val sortOption: VodSortOption,
    private val premiumVodLayout: Boolean,
    private val onOpenMenu: () -> Unit,
    private val onOpenCategoryMenu: () -> Unit,
    private val firstVisibleContentFocusRequester: MutableState<FocusRequester?>,
    private val onFirstContentFocusRequesterChanged: (FocusRequester?) -> Unit,
    private val movieProgressById: Map<Int, VodPlaybackProgress.Movie>,
    private val episodeProgressBySeriesId: Map<Int, VodPlaybackProgress.Episode>,
    private val progressLookup: MultiPlaylistVodProgressLookup?,
    private val prefetchEnabled: Boolean,
    private val onContentFocused: (FocusRequester?) -> Unit,
    private val onTopContentNavigateUp: () -> Boolean,
    private val restoreHomeRequest: VodReturnFocusRequest?,
    private val onRestoreFocusHandled: (Long) -> Unit,
    private val onSeeAllFocusUnavailable: () -> Unit,
    private val onOpenSeeAll: (VodCategory) -> Unit,
    private val onItemSelected: (VodCatalogItem) -> Unit,
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val onHistoryItemLongClick: (VodCatalogItem) -> Unit,
    private val onCatalogItemLongClick: (VodCatalogItem) -> Unit,
    private val homeRowKeys: List<String>,
    private val topContentFocusRequester: FocusRequester,
    private val homeRowFirstFocusRequesters: Map<String, FocusRequester>,
    private val rowScrollScope: CoroutineScope,
    private val homeRowFocusRequestCounter: MutableLongState,
    private val homeRowFocusJob: MutableState<Job?>,
    private val listState: LazyListState,
    private val restoreHomeCategoryId: String?
) {
    // The opt-in is needed because LocalBringIntoViewSpec is an experimental foundation API.
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // items is indexed directly by the lazy list index, so index must be below items.size or
        // this throws IndexOutOfBoundsException.
        val category = items[index]
        // The discovery row is matched by id and takes discoveryItems instead of the per-category
        // map. Any other id missing from itemsByCategory yields an empty list, and the row still
        // renders.
        val categoryItems = if (category.id == discoveryCategory.id) {
            discoveryItems
        } else {
            itemsByCategory[category.id].orEmpty()
        }
        // Only the row whose id equals firstCategoryRowId gets true. If no category carries that
        // id, no row is marked first.
        val isFirstCategoryRow = category.id == firstCategoryRowId
        // The helper receives the whole shared request holder plus this row's id. Its result goes
        // down as the row's own focus request, while the holder itself is also passed as
        // homeRowFocusRequest.
        val categoryRowFocusRequest = firstFocusRequestForRow(
            focusRequest = homeRowFocusRequest,
            rowId = category.id,
        )
        // The provided spec governs how scrolling containers inside this row bring a focused child
        // into view, replacing the default for this subtree only.
        CompositionLocalProvider(LocalBringIntoViewSpec provides rowBringIntoViewSpec) {
            // Each field is forwarded under the same name, along with the three values derived
            // above: the chosen items, the first-row flag and this row's focus request.
            VodContentRowContent(
                category = category,
                items = categoryItems,
                discoveryCategory = discoveryCategory,
                contentType = contentType,
                sortOption = sortOption,
                premiumVodLayout = premiumVodLayout,
                onOpenMenu = onOpenMenu,
                onOpenCategoryMenu = onOpenCategoryMenu,
                isFirstCategoryRow = isFirstCategoryRow,
                firstVisibleContentFocusRequester = firstVisibleContentFocusRequester,
                onFirstContentFocusRequesterChanged = onFirstContentFocusRequesterChanged,
                movieProgressById = movieProgressById,
                episodeProgressBySeriesId = episodeProgressBySeriesId,
                progressLookup = progressLookup,
                prefetchEnabled = prefetchEnabled,
                onContentFocused = onContentFocused,
                onTopContentNavigateUp = onTopContentNavigateUp,
                categoryRowFocusRequest = categoryRowFocusRequest,
                restoreHomeRequest = restoreHomeRequest,
                onRestoreFocusHandled = onRestoreFocusHandled,
                onSeeAllFocusUnavailable = onSeeAllFocusUnavailable,
                onOpenSeeAll = onOpenSeeAll,
                onItemSelected = onItemSelected,
                onItemFocused = onItemFocused,
                onHistoryItemLongClick = onHistoryItemLongClick,
                onCatalogItemLongClick = onCatalogItemLongClick,
                homeRowKeys = homeRowKeys,
                topContentFocusRequester = topContentFocusRequester,
                homeRowFirstFocusRequesters = homeRowFirstFocusRequesters,
                rowScrollScope = rowScrollScope,
                homeRowFocusRequestCounter = homeRowFocusRequestCounter,
                homeRowFocusJob = homeRowFocusJob,
                homeRowFocusRequest = homeRowFocusRequest,
                listState = listState,
                restoreHomeCategoryId = restoreHomeCategoryId,
            )
        }
    }
}
