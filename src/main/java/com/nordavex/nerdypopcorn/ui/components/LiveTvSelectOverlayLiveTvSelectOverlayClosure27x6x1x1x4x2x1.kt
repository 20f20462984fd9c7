/*
 * Callback that clears the post-prompt focus channel id and then increments the empty-recent
 * fallback request version. Incrementing gives each call a new value; for example, 2 becomes 3.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x2x1(
    private val postPromptFocusChannelId: MutableState<String?>,
    private val emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        postPromptFocusChannelId.value = null
        emptyRecentFallbackFocusRequestVersion.value += 1
    }
}
