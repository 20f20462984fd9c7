/*
 * Forwards a delta and the shared reorder state to moveGuideChannelExitActionFocus. It holds no
 * other state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

internal class GuideScreenGuideContentClosure28x2x1x4x2x11x1(
    private val channelReorderState: MutableState<GuideChannelReorderState?>,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        moveGuideChannelExitActionFocus(channelReorderState, delta)
    }
}
