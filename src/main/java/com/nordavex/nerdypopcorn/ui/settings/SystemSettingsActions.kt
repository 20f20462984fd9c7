/*
 * Groups the callbacks for settings changes, maintenance, diagnostics, log export and full reset
 * into one value that is passed as a unit.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AdvancedSettings
import com.nordavex.nerdypopcorn.settings.GeneralSettings
import com.nordavex.nerdypopcorn.ui.screens.MaintenanceAction

/**
 * As a data class, two instances are equal only when each of the seven callback references is
 * equal.
 */
data class SystemSettingsActions(
    val onGeneralChanged: (GeneralSettings) -> Unit,
    val onAdvancedChanged: (AdvancedSettings) -> Unit,
    val onMaintenance: (MaintenanceAction) -> Unit,
    val onNetworkDiagnostics: () -> Unit,
    val onExportLogs: () -> Unit,
    val onRefreshDiagnostics: () -> Unit,
    val onResetAll: () -> Unit
)
