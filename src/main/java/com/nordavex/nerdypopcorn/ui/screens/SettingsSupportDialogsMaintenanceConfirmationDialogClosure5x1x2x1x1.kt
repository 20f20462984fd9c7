/*
 * Callback that casts its receiver to SettingsViewModel and calls confirmMaintenanceAction, unlike
 * the key handler, which only cancels.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x2x1x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).confirmMaintenanceAction()
    }
}
