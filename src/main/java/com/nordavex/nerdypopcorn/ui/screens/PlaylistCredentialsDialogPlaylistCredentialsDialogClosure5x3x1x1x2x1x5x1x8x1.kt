/*
 * A no-argument callback for the username field that sends the captured keyboard controller,
 * onDismiss and editing flag to dismissDialog, keeping one shared way of closing the dialog.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x3x1x1x2x1x5x1x8x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val textEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissDialog(keyboardController, onDismiss, textEditing)
    }
}
