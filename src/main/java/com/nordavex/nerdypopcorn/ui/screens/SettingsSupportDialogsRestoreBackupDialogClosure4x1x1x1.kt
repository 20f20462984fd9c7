package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key.Back or the platform Back key code cancels the pending restore instead of applying it; everything else returns false.
 */
internal class SettingsSupportDialogsRestoreBackupDialogClosure4x1x1x1(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                // Only KeyDown is consumed here; KeyUp falls through.
                event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                    viewModel.cancelPendingRestore()
                    true
                }

                else -> false
            }

            else -> false
        }
    }
}
