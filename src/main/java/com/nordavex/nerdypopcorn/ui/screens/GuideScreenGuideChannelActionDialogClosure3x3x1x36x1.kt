/*
 * Return callback that gives the drawer pane state to
 * guideChannelActionDialogReturnToManagementMenu so the management menu is shown again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideChannelActionDialogClosure3x3x1x36x1(
    private val drawerPaneDelegate: MutableState<GuideChannelDrawerPane>,
) : () -> Unit {
    override fun invoke() {
        guideChannelActionDialogReturnToManagementMenu(drawerPaneDelegate)
    }
}
