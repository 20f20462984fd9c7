/*
 * Callback that opens the track menu for one channel tile. From the captured tile it takes only
 * the channel id. Everything else it passes to openTrackMenu is a shared state holder: the
 * originating channel id, the active control, the focus target with its version, and the menu
 * visibility.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x5x1(
    private val item: LiveTvSelectChannelTileInfo,
    private val trackMenuOriginatingChannelId: MutableState<String?>,
    private val activeTrackControl: MutableState<LiveTrackControl?>,
    private val trackControlFocusTarget: MutableState<LiveTrackControl?>,
    private val trackControlFocusRequestVersion: MutableState<Int>,
    private val trackMenuVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openTrackMenu(
            trackMenuOriginatingChannelId = trackMenuOriginatingChannelId,
            activeTrackControl = activeTrackControl,
            trackControlFocusTarget = trackControlFocusTarget,
            trackControlFocusRequestVersion = trackControlFocusRequestVersion,
            trackMenuVisible = trackMenuVisible,
            channelId = item.channel.id,
        )
    }
}
