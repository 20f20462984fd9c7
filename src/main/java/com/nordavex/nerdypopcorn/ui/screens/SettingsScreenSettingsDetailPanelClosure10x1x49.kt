/*
 * A no-argument callback that casts its captured target to SettingsViewModel and calls
 * updateSavedSetupFromDevice each time it runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x49(
    value: Any,
) : () -> Unit {
    private val actionTarget = value

    override fun invoke() {
        (actionTarget as SettingsViewModel).updateSavedSetupFromDevice()
    }
}
