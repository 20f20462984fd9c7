/*
 * Puts focus at the start of a category row when a first-focus request is pending. If the row has
 * items, it scrolls to index 0 and focuses that item through scrollAndFocusCarouselItem. If the
 * row is empty but shows a see-all tile, it scrolls to the start, waits one frame and then focuses
 * that tile with retries. If there are neither items nor a see-all tile, it does nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodCategoryRowClosure3x1(
    private val firstFocusRequestId: Long,
    private val carouselItems: List<VodCatalogItem>,
    private val firstFocusRequestReason: String?,
    private val showSeeAllTile: Boolean,
    private val rowState: LazyListState,
    private val seeAllFocusRequester: FocusRequester,
    private val category: VodCategory,
    private val restoreFocusRequestId: Long,
    private val rowFirstFocusRequester: FocusRequester,
    private val carouselItemFocusRequesters: Map<String, FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A request id of zero or less means no focus request is pending.
        if (firstFocusRequestId <= 0L) return

        val carouselFirstItem = carouselItems.firstOrNull()
        if (carouselFirstItem != null) {
            // The reason falls back to "row_first_item" when none is given. restoreFocusRequestId
            // and the per-item requester map are passed on unchanged.
            scrollAndFocusCarouselItem(
                rowState,
                category,
                restoreFocusRequestId,
                rowFirstFocusRequester,
                carouselItemFocusRequesters,
                0,
                carouselFirstItem,
                firstFocusRequestReason ?: "row_first_item",
            )
            return
        }

        if (showSeeAllTile) {
            // The scroll request takes effect on the next layout, which is why the frame wait
            // follows.
            rowState.requestScrollToItem(0, 0)
            // Wait one frame so the "see all" tile is laid out before requesting focus.
            withFrameNanos { }
            // The category id makes the focus key different for each row's see-all tile.
            val emptySeeAllRowFocusKey =
                "vod_home_view_all_first_${category.id}"
            val emptySeeAllRequestReason = firstFocusRequestReason ?: "row_first_item"
            // Carries the request id so the focus attempt can be matched to the request that
            // caused it.
            val emptySeeAllRequestToken = "request=$firstFocusRequestId"
            // Asks for up to 4 attempts with 50 ms between them, in case the tile is not yet ready
            // to take focus.
            seeAllFocusRequester.requestFocusSafelyWhenReady(
                tag = "NerdyVodLibrary",
                target = emptySeeAllRowFocusKey,
                reason = emptySeeAllRequestReason,
                details = emptySeeAllRequestToken,
                attempts = 4,
                retryDelayMs = 50L,
            )
        }
    }
}
