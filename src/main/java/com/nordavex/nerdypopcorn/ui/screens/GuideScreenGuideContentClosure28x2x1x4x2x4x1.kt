/*
 * A no-argument callback that passes the captured reorder state holder to closeGuideReorderActions
 * whenever it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideContentClosure28x2x1x4x2x4x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
) : () -> Unit {
    override fun invoke() {
        closeGuideReorderActions(channelReorderState)
    }
}
