package com.nordavex.nerdypopcorn.ui.components

/**
 * Plays the tapped tile, passing its channel with its guide context.
 */
internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x3x1(
    private val onPlayChannel: (Any?, Any?) -> Unit,
    private val item: LiveTvSelectChannelTileInfo,
) : () -> Unit {
    override fun invoke() {
        onPlayChannel(item.channel, item.guideContext)
    }
}
