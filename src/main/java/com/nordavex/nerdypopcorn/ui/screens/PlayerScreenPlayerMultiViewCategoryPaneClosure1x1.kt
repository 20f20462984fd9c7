/*
 * Brings the multiview category pane's focus and scroll to the focused category after composition.
 * It waits a frame, clamps the index to 0..categories.size, and focuses that row only if it is
 * already visible. It then centers the list on it, waits another frame, and focuses again using
 * the unclamped index. categoryFocusInitialized makes the first centering unanimated and every
 * later one animated.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListState

internal class PlayerScreenPlayerMultiViewCategoryPaneClosure1x1(
    private val focusedCategoryIndex: Int,
    private val categories: List<LiveCategory>,
    private val categoryRequesters: List<FocusRequester>,
    private val allChannelsFocusRequester: FocusRequester,
    private val listState: LazyListState,
    private val categoryFocusInitialized: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withFrameNanos { }
        // Index 0 is the "all channels" row, so category rows are shifted by one.
        val target = focusedCategoryIndex.coerceIn(0, categories.size)
        // Index 3 picks categoryRequesters[2], while index 0 asks for -1, gets null and falls back
        // to the all-channels requester.
        val focusRequester = categoryRequesters.getOrNull(target - 1) ?: allChannelsFocusRequester
        val visibleIndexes = listState.layoutInfo.visibleItemsInfo.map { it.index }
        if (visibleIndexes.contains(target)) {
            focusRequester.requestFocusSafely("PlayerScreen", "multiview_category_$target", "category_pane_move")
        }
        val animate = categoryFocusInitialized.value
        categoryFocusInitialized.value = true
        centerMultiViewPickerItem(listState, target, animate)
        withFrameNanos { }
        (categoryRequesters.getOrNull(focusedCategoryIndex - 1) ?: allChannelsFocusRequester)
            .requestFocusSafely("PlayerScreen", "multiview_category_$focusedCategoryIndex", "category_pane_focus")
    }
}
