package com.nordavex.nerdypopcorn.ui.settings

import callbacks.Action
import callbacks.OneArgCallback

/**
 * Bundles the settings screen callbacks; being a data class gives equality across its seven
 * handler references.
 */
data class SystemSettingsActions(
    val onGeneralChanged: OneArgCallback,
    val onAdvancedChanged: OneArgCallback,
    val onMaintenance: OneArgCallback,
    val onNetworkDiagnostics: Action,
    val onExportLogs: Action,
    val onRefreshDiagnostics: Action,
    val onResetAll: Action
)
