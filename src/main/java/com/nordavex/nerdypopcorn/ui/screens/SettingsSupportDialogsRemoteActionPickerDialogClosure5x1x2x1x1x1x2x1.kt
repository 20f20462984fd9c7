/*
 * Callback that casts its receiver to SettingsViewModel and calls assignRemoteButtonDefault; a
 * receiver of another type throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x2x1x1x1x2x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).assignRemoteButtonDefault()
    }
}
