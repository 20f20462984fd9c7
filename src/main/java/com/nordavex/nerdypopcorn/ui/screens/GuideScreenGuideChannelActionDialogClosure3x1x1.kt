/*
 * Back handler for the channel action dialog that hands the dismiss callback, the shared drawer
 * pane state, the drawer action list and the drawer return-focus index to
 * guideChannelActionDialogHandleBack, which decides what a back press does.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideChannelActionDialogClosure3x1x1(
    private val onDismiss: () -> Unit,
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
    private val drawerActions: List<GuideChannelDrawerAction>,
    private val drawerReturnFocusIndexDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        guideChannelActionDialogHandleBack(
            onDismiss = onDismiss,
            drawerPaneDelegate = drawerPaneDelegate,
            drawerActions = drawerActions,
            drawerReturnFocusIndexDelegate = drawerReturnFocusIndexDelegate,
        )
    }
}
