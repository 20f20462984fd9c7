/*
 * A no-argument callback that passes the reorder state holder and a State-wrapped favorite toggle
 * to toggleGuideReorderSelection on each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideContentClosure28x2x1x4x2x2x1(
    private val channelReorderState: androidx.compose.runtime.MutableState<GuideChannelReorderState?>,
    private val latestOnToggleChannelFavorite: State<(Channel) -> Unit>,
) : () -> Unit {
    override fun invoke() {
        toggleGuideReorderSelection(channelReorderState, latestOnToggleChannelFavorite)
    }
}
