/*
 * Callback that sets the post-prompt focus channel id to null and does nothing else.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x1x1(
    private val postPromptFocusChannelId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        postPromptFocusChannelId.value = null
    }
}
