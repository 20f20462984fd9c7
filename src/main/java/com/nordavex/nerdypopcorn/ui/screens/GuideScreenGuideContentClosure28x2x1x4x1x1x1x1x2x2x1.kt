/*
 * Focus listener for one guide row that clears the pending focus target once that row receives it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideContentClosure28x2x1x4x1x1x1x1x2x2x1(
    private val channel: Channel,
    private val pendingGuideFocusChannelId: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        // Losing focus, or focus on another channel's row, leaves the pending id in place.
        if (focused && pendingGuideFocusChannelId.value == channel.id) {
            pendingGuideFocusChannelId.value = null
        }
    }
}
