/*
 * Callback calling closeSetupTransferDialog on its SettingsViewModel receiver, the same action as
 * the previous callback.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsSetupTransferDialogClosure5x1x2x7x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).closeSetupTransferDialog()
    }
}
