/*
 * Binds one audio track to the select callback so a row click passes exactly that track.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo

internal class VodAudioTrackSelectAction(
    private val onSelectTrack: (AudioTrackSelectionInfo) -> Unit,
    private val track: AudioTrackSelectionInfo
) : () -> Unit {
    override fun invoke() {
        onSelectTrack(track)
    }
}
