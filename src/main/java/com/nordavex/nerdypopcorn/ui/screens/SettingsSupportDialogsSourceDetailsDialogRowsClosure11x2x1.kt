/*
 * Callback that casts its receiver to SettingsViewModel, unlike its XtreamLoginViewModel siblings,
 * and calls refreshSourceEpg.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsSupportDialogsSourceDetailsDialogRowsClosure11x2x1(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        (receiver as SettingsViewModel).refreshSourceEpg()
    }
}
