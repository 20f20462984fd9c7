/*
 * Callback calling closeRemoteActionPicker on its SettingsViewModel receiver, the same call the
 * Back key handler makes.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x2x1x1x4x1x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).closeRemoteActionPicker()
    }
}
