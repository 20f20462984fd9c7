/*
 * Text change callback that forwards each new password string to the login view model's
 * onPasswordChanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceRowsClosure13x1x1(
    private val receiver: XtreamLoginViewModel
) : (String) -> Unit {
    override fun invoke(p0: String): Unit = receiver.onPasswordChanged(value = p0)
}
