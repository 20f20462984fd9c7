/*
 * No-argument callback that casts its receiver to SettingsViewModel and calls
 * closeGuideChannelSortPicker; any other receiver type throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsGuideChannelSortPickerDialogClosure5x1x1x2x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).closeGuideChannelSortPicker()
    }
}
