/*
 * A no-argument callback that dismisses through dismissDialog, passing the captured keyboard
 * controller, onDismiss and editing flag, so this dismiss action follows the same path as the
 * others.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x3x1x1x2x1x5x1x16x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val textEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissDialog(keyboardController, onDismiss, textEditing)
    }
}
