/*
 * Callback calling cancelPendingRestore on its SettingsViewModel receiver, matching the Back key
 * handler for this dialog.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsRestoreBackupDialogClosure4x1x2x1x1x6x1x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).cancelPendingRestore()
    }
}
