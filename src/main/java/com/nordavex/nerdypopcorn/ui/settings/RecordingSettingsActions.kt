package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation

/** Recording destination + SMB configuration callbacks. */
data class RecordingSettingsActions(
    val onUseDeviceStorage: () -> Unit,
    val onChooseFolder: () -> Unit,
    val onSmbDraftChanged: (SmbRecordingLocation) -> Unit,
    val onSmbPasswordChanged: (String) -> Unit,
    val onClearSmbPassword: () -> Unit,
    val onTestAndUseSmb: () -> Unit,
    val onForgetSmb: () -> Unit,
)
