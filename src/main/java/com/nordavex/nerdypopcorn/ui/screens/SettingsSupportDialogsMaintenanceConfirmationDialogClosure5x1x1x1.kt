package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key.Back or the platform Back key code cancels the maintenance confirmation instead of confirming it, so a stray key
 * press never runs the action.
 */
internal class SettingsSupportDialogsMaintenanceConfirmationDialogClosure5x1x1x1(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                // Returning true stops further dispatch of this KeyDown event; any other key
                // returns false.
                event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                    viewModel.cancelMaintenanceConfirmation()
                    true
                }
                else -> false
            }
            else -> false
        }
    }
}
