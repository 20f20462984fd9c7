/*
 * Forwards each edited playlist URL string unchanged to the Xtream login view model's change
 * handler.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceRowsClosure9x1x1(
    private val receiver: XtreamLoginViewModel,
) : (String) -> Unit {
    override fun invoke(p0: String) {
        receiver.onPlaylistUrlChanged(p0)
    }
}
