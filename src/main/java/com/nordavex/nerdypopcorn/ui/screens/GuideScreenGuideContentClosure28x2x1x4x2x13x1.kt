/*
 * A no-argument callback that passes its captured reorder state holder to
 * closeGuideChannelExitConfirmation each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideContentClosure28x2x1x4x2x13x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
) : () -> Unit {
    override fun invoke() {
        closeGuideChannelExitConfirmation(channelReorderState)
    }
}
