/*
 * Callback that casts its receiver to XtreamLoginViewModel and calls confirmDeleteSelectedSource
 * rather than deleteSelectedSource directly.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsSupportDialogsSourceDetailsDialogRowsClosure13x1x1(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        (receiver as XtreamLoginViewModel).confirmDeleteSelectedSource()
    }
}
