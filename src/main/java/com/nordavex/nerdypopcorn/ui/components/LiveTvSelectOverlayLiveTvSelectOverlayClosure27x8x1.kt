/*
 * Callback that dismisses the track menu through dismissTrackMenu. It passes the tile list and the
 * originating channel id, together with both focus paths. These are the post-prompt channel id
 * with its request version and the empty-recent fallback request version. Which path is used is
 * decided in dismissTrackMenu.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x8x1(
    private val channelTiles: List<LiveTvSelectChannelTileInfo>,
    private val trackMenuOriginatingChannelId: MutableState<String?>,
    private val activeTrackControl: MutableState<LiveTrackControl?>,
    private val trackMenuVisible: MutableState<Boolean>,
    private val emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
    private val postPromptFocusChannelId: MutableState<String?>,
    private val postPromptFocusRequestVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // The tile list reference is fixed when this callback is built. The state holders are
        // shared and may be read or written by dismissTrackMenu.
        dismissTrackMenu(
            channelTiles = channelTiles,
            trackMenuOriginatingChannelId = trackMenuOriginatingChannelId,
            activeTrackControl = activeTrackControl,
            trackMenuVisible = trackMenuVisible,
            emptyRecentFallbackFocusRequestVersion = emptyRecentFallbackFocusRequestVersion,
            postPromptFocusChannelId = postPromptFocusChannelId,
            postPromptFocusRequestVersion = postPromptFocusRequestVersion,
        )
    }
}
