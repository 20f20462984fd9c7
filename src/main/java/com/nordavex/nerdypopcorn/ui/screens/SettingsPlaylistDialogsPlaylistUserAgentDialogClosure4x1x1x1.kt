/*
 * Key handler for the playlist user agent dialog that reacts only to Back. On KeyDown it runs
 * playlistUserAgentHandleBack with the IME, keyboard, saving and focus values captured at
 * construction. It also consumes the matching KeyUp, and every other key or event type returns
 * false.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SettingsPlaylistDialogsPlaylistUserAgentDialogClosure4x1x1x1(
    private val imeVisible: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val isSaving: Boolean,
    private val onDismiss: () -> Unit,
    private val textInputFocused: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKey(event = event)

    private fun handleKey(event: KeyEvent): Boolean {
        // Either the Compose Back key or the native KEYCODE_BACK code counts as Back.
        val isBack = event.key == Key.Back ||
            event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK
        if (!isBack) return false

        return when (event.type) {
            KeyEventType.KeyDown -> {
                playlistUserAgentHandleBack(
                    imeVisible = imeVisible,
                    keyboardController = keyboardController,
                    isSaving = isSaving,
                    onDismiss = onDismiss,
                    textInputFocused = textInputFocused
                )
                true
            }
            // The release is consumed without action, so a Back press already handled on KeyDown
            // triggers nothing further.
            KeyEventType.KeyUp -> true
            else -> false
        }
    }
}
