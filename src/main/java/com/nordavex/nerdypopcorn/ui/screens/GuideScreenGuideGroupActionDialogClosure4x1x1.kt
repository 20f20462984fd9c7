/*
 * Forwards a back action to handleBack with the dismiss callback and the drawer's pane state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideGroupActionDialogClosure4x1x1(
    private val onDismiss: () -> Unit,
    private val pane: MutableState<GuideGroupDrawerPane>,
) : () -> Unit {
    override fun invoke() {
        handleBack(onDismiss, pane)
    }
}
