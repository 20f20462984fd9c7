/*
 * Callback that casts its receiver to SettingsViewModel and calls generateSetupTransferCode; other
 * receiver types throw.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsSetupTransferDialogClosure5x1x2x1x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).generateSetupTransferCode()
    }
}
