/*
 * A no-argument callback that passes the reorder state and deferred list target holders to
 * cancelSelectedGuideChannelMove on every call.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideContentClosure28x2x1x4x2x9x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
    private val deferredGuideListTarget: androidx.compose.runtime.MutableState<GuideDeferredListTarget?>,
) : () -> Unit {
    override fun invoke() {
        cancelSelectedGuideChannelMove(channelReorderState, deferredGuideListTarget)
    }
}
