/*
 * Callback that casts its receiver to XtreamLoginViewModel and calls verifySelectedSource; a null
 * or mismatched receiver throws on the cast.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsSupportDialogsSourceDetailsDialogRowsClosure12x1x1(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        (receiver as XtreamLoginViewModel).verifySelectedSource()
    }
}
