/*
 * Callback that passes the shared pane state to returnToActions each time it is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideGroupActionDialogClosure4x3x1x7x1(
    private val paneDelegate: MutableState<GuideGroupDrawerPane>,
) : () -> Unit {
    override fun invoke() {
        returnToActions(paneDelegate)
    }
}
