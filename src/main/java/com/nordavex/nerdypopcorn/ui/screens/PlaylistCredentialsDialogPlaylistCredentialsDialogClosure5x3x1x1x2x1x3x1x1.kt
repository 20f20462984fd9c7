/*
 * Passes each edited EPG URL string to the view model as is, one call per edit, with no checks.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x3x1x1x2x1x3x1x1(
    private val viewModel: XtreamLoginViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onEpgUrlChanged(value)
    }
}
