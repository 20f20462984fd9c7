/*
 * Focus handler for moving up from the management entry at index. It passes the focus requesters,
 * the coroutine scope, the list state and the Up direction to
 * guideChannelActionDialogRequestWrappedManagementFocus, which chooses and focuses the target
 * entry.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x10x1x2x2x1(
    private val index: Int,
    private val managementFocusRequesters: List<FocusRequester>,
    private val actionScope: CoroutineScope,
    private val managementActionListState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        guideChannelActionDialogRequestWrappedManagementFocus(
            focusRequesters = managementFocusRequesters,
            scope = actionScope,
            listState = managementActionListState,
            index = index,
            direction = VerticalFocusDirection.Up,
        )
    }
}
