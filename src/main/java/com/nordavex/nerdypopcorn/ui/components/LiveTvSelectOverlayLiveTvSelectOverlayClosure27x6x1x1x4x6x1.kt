/*
 * Callback that stores the captured channel tile in removalTarget, replacing any tile held there
 * before.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x6x1x1x4x6x1(
    private val item: LiveTvSelectChannelTileInfo,
    private val removalTarget: MutableState<LiveTvSelectChannelTileInfo?>,
) : () -> Unit {
    override fun invoke() {
        removalTarget.value = item
    }
}
