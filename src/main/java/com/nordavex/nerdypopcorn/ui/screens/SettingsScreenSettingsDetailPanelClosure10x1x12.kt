/*
 * Forwards an edited SMB recording location to the destination store by calling updateSmbDraft
 * with it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.recording.RecordingDestinationStore
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation

internal class SettingsScreenSettingsDetailPanelClosure10x1x12(
    private val receiver: RecordingDestinationStore,
) : (SmbRecordingLocation) -> Unit {
    override fun invoke(p0: SmbRecordingLocation) {
        receiver.updateSmbDraft(p0)
    }
}
