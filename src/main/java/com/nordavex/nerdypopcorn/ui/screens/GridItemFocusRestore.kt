/*
 * Moves D-pad focus to a target cell of a lazy grid after a scroll. If the target is not laid out,
 * the grid first jumps to an anchor index built from the direction, item count and column count.
 * The code then polls for up to eight frames and requests focus only once the cell is both in the
 * visible layout and marked composed in the shared key map. If every attempt fails, it logs the
 * last reason and hands focus to requestFocusedGridItemFocus.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * fromIndex appears only in log details. gridColumnCount is read once, before polling starts, so a
 * column change during polling does not move the anchor.
 */
internal suspend fun requestGridItemFocusAfterComposition(
    gridState: LazyGridState,
    targetIndex: Int,
    items: List<VodCatalogItem>,
    direction: VodGridNavigationDirection,
    targetItem: VodCatalogItem,
    gridColumnCount: MutableIntState,
    composedGridItemKeys: MutableMap<String, Boolean>,
    targetFocusRequester: FocusRequester,
    fromIndex: Int,
    firstItemFocusRequester: FocusRequester,
    lastFocusedGridItemRequester: MutableState<FocusRequester?>
) {
    var reason = "target_not_ready"
    // Checks the current layout first, so a target already on screen is not scrolled again.
    val targetVisibleAfterLazyScroll = gridState.layoutInfo.visibleItemsInfo.any { itemInfo ->
        itemInfo.index == targetIndex
    }
    if (!targetVisibleAfterLazyScroll) {
        // scrollToItem jumps without animation. The anchor need not equal targetIndex, so the
        // target can end up at any row of the viewport.
        gridState.scrollToItem(
            vodGridDirectionalScrollAnchorIndex(
                targetIndex = targetIndex,
                totalItems = items.size,
                columnCount = gridColumnCount.intValue,
                direction = direction
            )
        )
    }
    // Retry on successive frames until the target cell is visible and composed.
    repeat(8) { attempt ->
        withFrameNanos { }
        // withFrameNanos above waits for the next frame, so this layout reflects any scroll before
        // visibility is tested.
        val targetVisible = gridState.layoutInfo.visibleItemsInfo.any { itemInfo ->
            itemInfo.index == targetIndex
        }
        // A missing key counts the same as false, so an absent cell is treated as not composed.
        val targetComposed = composedGridItemKeys[targetItem.stableKey] == true
        if (targetVisible && targetComposed) {
            val requested = targetFocusRequester.requestFocusSafely(
                tag = "NerdyVodLibrary",
                target = "vod_view_all_grid_${targetItem.stableKey}",
                reason = "dpad_${direction.name.lowercase(Locale.US)}",
                details = "fromIndex=$fromIndex targetIndex=$targetIndex attempt=${attempt + 1}"
            )
            if (requested) {
                Log.d(
                    "NerdyVodLibrary",
                    "VOD view_all_grid_focus_restore_success targetItem=${targetItem.stableKey} targetIndex=$targetIndex direction=$direction"
                )
                return
            }
            // A refused request does not end the loop; the next attempt retries after the delay.
            reason = "request_failed"
        } else {
            // Visibility is checked first, so a cell that is neither visible nor composed logs
            // target_not_visible.
            reason = if (!targetVisible) "target_not_visible" else "target_not_composed"
            Log.d(
                "NerdyVodLibrary",
                "VOD view_all_grid_focus_waiting targetItem=${targetItem.stableKey} targetIndex=$targetIndex direction=$direction attempt=${attempt + 1} reason=$reason"
            )
        }
        // Each attempt costs one frame plus 35 ms, so eight failed attempts wait at least 280 ms
        // before the fallback. The delay also runs after the last attempt.
        delay(35L)
    }
    Log.d(
        "NerdyVodLibrary",
        "VOD view_all_grid_focus_restore_failed reason=$reason targetItem=${targetItem.stableKey} targetIndex=$targetIndex direction=$direction"
    )
    // This is reached only after all eight attempts fail, because a successful attempt returns
    // earlier.
    requestFocusedGridItemFocus(
        firstItemFocusRequester = firstItemFocusRequester,
        lastFocusedGridItemRequester = lastFocusedGridItemRequester
    )
}
