package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.KeyEvent

// Consumes every key event while the blocking dialog is shown.
internal object PlaylistLoadDialogBlockingPlaylistLoadDialogClosure3x2x1 : (KeyEvent) -> Boolean {
    /**
     * Returning true marks each key as handled, so none reaches the content behind the dialog.
     */
    override fun invoke(it: KeyEvent): Boolean = true
}
