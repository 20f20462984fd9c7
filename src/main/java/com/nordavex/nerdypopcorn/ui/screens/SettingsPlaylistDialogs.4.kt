package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Category reorder helpers: move the picked category, then keep it scrolled into view and focused.

private fun movePickedCategory(
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    orderState: MutableState<List<String>>,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
    offset: Int,
) {
    val movedOrder = movedCategoryOrder(orderState.value, categoryId, offset)
    // A move that changes nothing, such as pushing the first item up, returns before any state
    // write or focus job.
    if (movedOrder == orderState.value) return
    orderState.value = movedOrder
    val targetRequester = itemFocusRequesters[categoryId] ?: return
    // Only one pending scroll-and-focus job is kept; a newer move or focus request cancels the
    // previous one so stale targets never win.
    focusJobState.value?.cancel()
    focusJobState.value =
        scope.launch {
            // Waits briefly so the list can lay out the new order before visibility is checked;
            // the index is read from movedOrder, not the old list.
            delay(24)
            val targetIndex = movedOrder.indexOf(categoryId)
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { it.index == targetIndex }
            if (!isVisible && targetIndex >= 0) {
                listState.scrollToItem(targetIndex, 0)
            }
            requestFocusSafely(targetRequester)
        }
}

private fun requestBrowseFocus(
    browseRequester: FocusRequester,
    orderState: MutableState<List<String>>,
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
    direction: VerticalFocusDirection,
) {
    val currentIndex = orderState.value.indexOf(categoryId)
    if (currentIndex < 0) return
    val size = orderState.value.size
    // A target equal to the list size means focus leaves the list for the browse requester.
    val targetIndex =
        when (direction) {
            // Moving up from the first item or down from the last yields size, which hands focus
            // to the browse requester. With size 5, Up at index 0 gives 5.
            VerticalFocusDirection.Up -> if (currentIndex == 0) size else currentIndex - 1
            VerticalFocusDirection.Down -> if (currentIndex == size - 1) size else currentIndex + 1
        }
    if (targetIndex == size) {
        requestFocusSafely(browseRequester)
        return
    }
    val targetId = orderState.value.getOrNull(targetIndex) ?: return
    requestCategoryFocus(itemFocusRequesters, scope, orderState, focusJobState, listState, targetId)
}

private fun requestCategoryFocus(
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    orderState: MutableState<List<String>>,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
) {
    val targetIndex = orderState.value.indexOf(categoryId)
    val targetRequester = itemFocusRequesters[categoryId]
    // Unknown ids or ids without a requester are ignored rather than scrolled to.
    if (targetRequester == null || targetIndex < 0) return
    focusJobState.value?.cancel()
    focusJobState.value =
        scope.launch {
            // Scrolls only when the target row is off screen, putting it at the top, so focus can
            // land on a composed item.
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { it.index == targetIndex }
            if (!isVisible) {
                listState.scrollToItem(targetIndex, 0)
            }
            requestFocusSafely(targetRequester)
        }
}
