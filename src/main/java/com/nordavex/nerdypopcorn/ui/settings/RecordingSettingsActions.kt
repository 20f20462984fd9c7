package com.nordavex.nerdypopcorn.ui.settings

import callbacks.Action
import callbacks.OneArgCallback

/** Recording destination + SMB configuration callbacks. */
data class RecordingSettingsActions(
    val onUseDeviceStorage: Action,
    val onChooseFolder: Action,
    val onSmbDraftChanged: OneArgCallback,
    val onSmbPasswordChanged: OneArgCallback,
    val onClearSmbPassword: Action,
    val onTestAndUseSmb: Action,
    val onForgetSmb: Action,
)
