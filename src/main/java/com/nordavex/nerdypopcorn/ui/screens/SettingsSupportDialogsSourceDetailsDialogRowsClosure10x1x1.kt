/*
 * Callback that casts its receiver to XtreamLoginViewModel and calls manualUpdateSelectedSource;
 * any other receiver type throws on the cast.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsSupportDialogsSourceDetailsDialogRowsClosure10x1x1(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        (receiver as XtreamLoginViewModel).manualUpdateSelectedSource()
    }
}
