/*
 * Moves focus to the side-panel category at targetIndex, scrolling it into view first when needed.
 * A target that is not among the visible items reaches vodCategoryTargetNeedsReveal with null
 * offset and size, alongside the viewport bounds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodCategorySidePanelRequestCategoryFocusClosure(
    private val listState: LazyListState,
    private val targetIndex: Int,
    private val focusRequesters: List<FocusRequester>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val layoutInfo = listState.layoutInfo
        val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex }
        val needsReveal = vodCategoryTargetNeedsReveal(itemInfo?.offset, itemInfo?.size, layoutInfo.viewportStartOffset, layoutInfo.viewportEndOffset)
        if (needsReveal) {
            revealCategory(listState, targetIndex)
            // Let the scrolled item be laid out before focusing it.
            withFrameNanos { }
        }
        // getOrNull means an index outside the requester list skips the focus request instead of
        // throwing.
        val requester = focusRequesters.getOrNull(targetIndex)
        if (requester != null) {
            requester.requestFocusSafely()
        }
    }
}
