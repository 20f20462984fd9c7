/*
 * Text change callback that forwards each new username string to the login view model's
 * onUsernameChanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceRowsClosure12x1x1(
    private val receiver: XtreamLoginViewModel
) : (String) -> Unit {
    override fun invoke(p0: String): Unit = receiver.onUsernameChanged(value = p0)
}
