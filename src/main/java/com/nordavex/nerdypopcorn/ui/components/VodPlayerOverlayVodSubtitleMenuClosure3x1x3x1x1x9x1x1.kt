/*
 * Binds one OnlineSubtitleTrack to onSelectOnlineSubtitleTrack, so invoking it selects that track
 * and no other.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack

internal class VodPlayerOverlayVodSubtitleMenuClosure3x1x3x1x1x9x1x1(
    private val onSelectOnlineSubtitleTrack: (OnlineSubtitleTrack) -> Unit,
    private val track: OnlineSubtitleTrack
) : () -> Unit {
    override fun invoke() {
        onSelectOnlineSubtitleTrack(track)
    }
}
