/*
 * Callback calling cancelRemoteMappingsReset on its SettingsViewModel receiver, the same call the
 * Back key handler makes.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x2x2x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).cancelRemoteMappingsReset()
    }
}
