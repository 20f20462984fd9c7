/*
 * Zero-argument callback that hands the captured tile list and four prompt and focus state holders
 * to dismissRemovalPrompt. It has no logic of its own. What dismissing does, including any change
 * to the focus request versions, is decided inside dismissRemovalPrompt.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x1x2x1(
    private val channelTiles: List<LiveTvSelectChannelTileInfo>,
    private val removalTarget: MutableState<LiveTvSelectChannelTileInfo?>,
    private val postPromptFocusChannelId: MutableState<String?>,
    private val postPromptFocusRequestVersion: MutableState<Int>,
    private val emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        dismissRemovalPrompt(
            channelTiles = channelTiles,
            removalTarget = removalTarget,
            postPromptFocusChannelId = postPromptFocusChannelId,
            postPromptFocusRequestVersion = postPromptFocusRequestVersion,
            emptyRecentFallbackFocusRequestVersion = emptyRecentFallbackFocusRequestVersion,
        )
    }
}
