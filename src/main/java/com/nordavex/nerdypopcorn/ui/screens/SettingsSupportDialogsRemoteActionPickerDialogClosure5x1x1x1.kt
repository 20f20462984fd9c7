package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key.Back or the platform Back key code closes the remote action picker without assigning anything; other keys return
 * false.
 */
internal class SettingsSupportDialogsRemoteActionPickerDialogClosure5x1x1x1(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                // Only KeyDown is matched, so KeyUp events always return false.
                event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                    viewModel.closeRemoteActionPicker()
                    true
                }
                else -> false
            }
            else -> false
        }
    }
}
