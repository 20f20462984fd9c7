/*
 * A callback taking an Int delta that forwards it unchanged, with the reorder state holder, to
 * moveGuideReorderActionFocus.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideContentClosure28x2x1x4x2x5x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        moveGuideReorderActionFocus(channelReorderState, delta)
    }
}
