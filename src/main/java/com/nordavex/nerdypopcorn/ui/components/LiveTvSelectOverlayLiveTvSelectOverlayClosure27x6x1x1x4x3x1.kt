/*
 * Callback that plays the captured channel tile by passing its channel and its guide context,
 * which may be null, to onPlayChannel.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x3x1(
    private val onPlayChannel: (Channel, LiveGuideContext?) -> Unit,
    private val item: LiveTvSelectChannelTileInfo,
) : () -> Unit {
    override fun invoke() {
        onPlayChannel(item.channel, item.guideContext)
    }
}
