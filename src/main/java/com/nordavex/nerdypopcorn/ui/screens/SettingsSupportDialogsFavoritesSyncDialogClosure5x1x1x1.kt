package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key handler for the favorites sync dialog. Key.Back and the platform Back key code both close it; other
 * keys and non-KeyDown events return false so they keep propagating.
 */
internal class SettingsSupportDialogsFavoritesSyncDialogClosure5x1x1x1(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                // Only KeyDown is consumed, so the matching KeyUp is not handled here and falls
                // through.
                event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                    viewModel.closeFavoriteSyncDialog()
                    true
                }

                else -> false
            }

            else -> false
        }
    }
}
