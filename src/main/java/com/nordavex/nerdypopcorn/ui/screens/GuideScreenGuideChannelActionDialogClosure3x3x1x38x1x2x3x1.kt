/*
 * Moves focus down from one drawer row. It passes the row's index, the drawer's focus requesters,
 * list state, actions and coroutine scope to requestWrappedDrawerFocus with
 * VerticalFocusDirection.Down. The instance is fixed to one row, so it needs no arguments when
 * invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x38x1x2x3x1(
    private val index: Int,
    private val drawerFocusRequesters: List<FocusRequester>,
    private val actionScope: CoroutineScope,
    private val drawerActionListState: LazyListState,
    private val drawerActions: List<GuideChannelDrawerAction>,
) : () -> Unit {
    override fun invoke() {
        requestWrappedDrawerFocus(
            drawerFocusRequesters,
            actionScope,
            drawerActionListState,
            drawerActions,
            index,
            VerticalFocusDirection.Down,
        )
    }
}
