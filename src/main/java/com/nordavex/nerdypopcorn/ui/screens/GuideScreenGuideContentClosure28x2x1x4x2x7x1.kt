/*
 * A callback taking an Int delta that forwards it, with the reorder state and deferred list target
 * holders, to moveSelectedGuideChannels.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideScreenGuideContentClosure28x2x1x4x2x7x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
    private val deferredGuideListTarget: androidx.compose.runtime.MutableState<GuideDeferredListTarget?>,
) : (Int) -> Unit {
    /**
     * The delta goes through untouched; any range or sign handling happens in the callee.
     */
    override fun invoke(delta: Int) {
        moveSelectedGuideChannels(channelReorderState, deferredGuideListTarget, delta)
    }
}
