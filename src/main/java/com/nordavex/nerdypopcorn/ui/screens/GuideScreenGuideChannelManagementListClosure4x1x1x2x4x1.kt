/*
 * Focus handler for a channel row that copies isFocused into focusedDelegate on every change and
 * reports the channel to onChannelFocused only when it gains focus; losing focus just clears the
 * flag.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideChannelManagementListClosure4x1x1x2x4x1(
    private val onChannelFocused: (Channel) -> Unit,
    private val channel: Channel,
    private val focusedDelegate: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focusedDelegate.value = focusState.isFocused
        if (focusState.isFocused) {
            onChannelFocused.invoke(channel)
        }
    }
}
