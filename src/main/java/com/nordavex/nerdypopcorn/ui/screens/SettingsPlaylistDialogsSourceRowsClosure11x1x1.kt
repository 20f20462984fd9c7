/*
 * Text change callback that forwards each new server URL string to the login view model's
 * onServerUrlChanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceRowsClosure11x1x1(
    private val receiver: XtreamLoginViewModel
) : (String) -> Unit {
    override fun invoke(p0: String): Unit = receiver.onServerUrlChanged(value = p0)
}
