/*
 * Callback calling closeSetupTransferDialog on its SettingsViewModel receiver, the same call the
 * Back key handler makes.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsSetupTransferDialogClosure5x1x2x4x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).closeSetupTransferDialog()
    }
}
