/*
 * Callback that casts its receiver to XtreamLoginViewModel, not SettingsViewModel, and calls
 * deleteSelectedSource; a mismatched receiver throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsSupportDialogsSourceDeleteDialogRowsClosure2x1x1(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        (receiver as XtreamLoginViewModel).deleteSelectedSource()
    }
}
