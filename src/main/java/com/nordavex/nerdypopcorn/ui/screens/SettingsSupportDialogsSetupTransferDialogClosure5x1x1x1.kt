package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Key.Back or the platform Back key code closes the setup transfer dialog; unmatched keys and event types return false.
 */
internal class SettingsSupportDialogsSetupTransferDialogClosure5x1x1x1(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                // Returning true marks this KeyDown as handled so it stops propagating.
                event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                    viewModel.closeSetupTransferDialog()
                    true
                }

                else -> false
            }

            else -> false
        }
    }
}
