/*
 * No-argument callback that runs the same back handling as the user agent dialog's key handler,
 * playlistUserAgentHandleBack. imeVisible and isSaving are fixed snapshots taken at construction,
 * while textInputFocused is shared mutable state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SettingsPlaylistDialogsPlaylistUserAgentDialogClosure4x1x2x5x1(
    private val imeVisible: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val isSaving: Boolean,
    private val onDismiss: () -> Unit,
    private val textInputFocused: MutableState<Boolean>
) : () -> Unit {
    override fun invoke(): Unit = playlistUserAgentHandleBack(
        imeVisible = imeVisible,
        keyboardController = keyboardController,
        isSaving = isSaving,
        onDismiss = onDismiss,
        textInputFocused = textInputFocused
    )
}
