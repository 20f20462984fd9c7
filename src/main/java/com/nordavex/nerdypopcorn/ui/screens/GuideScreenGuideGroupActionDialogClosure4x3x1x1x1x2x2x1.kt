/*
 * Requests focus for the action above index by calling requestWrappedActionFocus with the Up
 * direction and the focus requesters, actions, scope, management data and list state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideGroupActionDialogClosure4x3x1x1x1x2x2x1(
    private val index: Int,
    private val actionFocusRequesters: List<FocusRequester>,
    private val actions: List<GuideGroupAction>,
    private val scope: CoroutineScope,
    private val managementData: MutableState<GuideChannelManagementData?>,
    private val actionListState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        // Only the direction argument differs from the Down handler built for the same index.
        requestWrappedActionFocus(
            actionFocusRequesters,
            actions,
            scope,
            managementData,
            actionListState,
            index,
            VerticalFocusDirection.Up,
        )
    }
}
