/*
 * Moves focus from the top controls down into a lazy grid's target cell. When the cell is not laid
 * out, it scrolls straight to the target index. It then polls for up to eight frames and requests
 * focus only once the cell is visible and marked composed in the shared key map. Success records
 * the requester as the last focused grid item, while failure only logs a warning.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext

internal suspend fun requestPrimaryContentFocus(
    gridState: LazyGridState,
    targetIndex: Int,
    category: VodCategory,
    targetItem: VodCatalogItem,
    composedGridItemKeys: MutableMap<String, Boolean>,
    targetRequester: FocusRequester,
    lastFocusedGridItemRequester: MutableState<FocusRequester?>
) {
    val targetVisibleAfterLazyScroll = gridState.layoutInfo.visibleItemsInfo.any { itemInfo ->
        itemInfo.index == targetIndex
    }
    if (!targetVisibleAfterLazyScroll) {
        // This scrolls to targetIndex itself rather than to a directional anchor. scrollToItem
        // makes the target the first visible item when the grid can scroll that far.
        gridState.scrollToItem(targetIndex)
    }
    // Retry on successive frames until the target cell is visible and composed.
    repeat(8) { attempt ->
        withFrameNanos { }
        val targetVisible = gridState.layoutInfo.visibleItemsInfo.any { itemInfo ->
            itemInfo.index == targetIndex
        }
        val targetComposed = composedGridItemKeys[targetItem.stableKey] == true
        // The && chain short-circuits, so requestFocusSafely is called only for a visible,
        // composed cell; otherwise requested is false and no focus attempt is made.
        val requested = targetVisible && targetComposed && targetRequester.requestFocusSafely(
            tag = "NerdyVodLibrary",
            target = "vod_view_all_primary_${targetItem.stableKey}",
            reason = "top_controls_down",
            details = "index=$targetIndex attempt=${attempt + 1}"
        )
        if (requested) {
            // Records this requester so code that reads the last-focused state can return focus to
            // this cell. The directional grid restore does not update this state on success.
            lastFocusedGridItemRequester.value = targetRequester
            return
        }
        // Uses the same pacing as the directional restore: one frame plus 35 ms per attempt.
        delay(35L)
    }
    // There is no fallback focus request here, so after eight failures focus stays wherever it
    // was.
    Log.w(
        "NerdyVodLibrary",
        "VOD view_all_primary_focus_failed category=${category.id} item=${targetItem.stableKey} index=$targetIndex"
    )
}
