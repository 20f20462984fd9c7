/*
 * No-argument callback that tells the login view model to begin adding an additional source.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceRowsClosure2x1x1(
    private val receiver: XtreamLoginViewModel
) : () -> Unit {
    override fun invoke(): Unit = receiver.beginAddAdditionalSource()
}
