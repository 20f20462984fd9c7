package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.KeyEvent

// Swallows every key event while the sync dialog is shown.
internal object SettingsSupportDialogsManagedPlaylistSyncDialogClosure5x1x1 : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return true
    }
}
