/*
 * Writes whether the element is focused into the shared boolean state each time its focus changes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x4x1(
    private val focusedDelegate: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focusedDelegate.value = focusState.isFocused
    }
}
