/*
 * Callback that casts its receiver to SettingsViewModel and calls resetRemoteMappings; Back and
 * the sibling callback cancel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsRemoteResetMappingsDialogClosure5x1x2x1x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).resetRemoteMappings()
    }
}
