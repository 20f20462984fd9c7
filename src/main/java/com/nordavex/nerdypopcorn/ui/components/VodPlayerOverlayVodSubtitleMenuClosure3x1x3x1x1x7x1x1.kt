/*
 * Binds one SubtitleTrackInfo to onSelectTrack, so invoking it selects exactly that track.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo

internal class VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x7x1x1(
    private val onSelectTrack: (SubtitleTrackInfo) -> Unit,
    private val track: SubtitleTrackInfo
) : () -> Unit {
    override fun invoke() {
        onSelectTrack(track)
    }
}
