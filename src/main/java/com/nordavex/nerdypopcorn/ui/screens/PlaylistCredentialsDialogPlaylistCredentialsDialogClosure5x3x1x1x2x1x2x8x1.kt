/*
 * A no-argument callback that routes this field's dismiss action through dismissDialog with the
 * captured keyboard controller, onDismiss and editing flag, so dismissal shares one path.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x3x1x1x2x1x2x8x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val textEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissDialog(keyboardController, onDismiss, textEditing)
    }
}
