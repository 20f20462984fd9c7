/*
 * Back-key handler for the source settings dialog that acts on KeyDown only. It hands a Back press
 * to sourceSettingsHandleSourceModalBack with the captured IME, keyboard, focus and source state.
 * It returns that function's result, so the helper decides whether the event is consumed.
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
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

internal class SettingsPlaylistDialogsSourceSettingsDialogClosure5x1x1x1(
        private val imeVisible: Boolean,
        private val keyboardController: SoftwareKeyboardController?,
        private val textInputFocused: MutableState<Boolean>,
        private val sourceState: XtreamLoginUiState,
        private val sourceViewModel: XtreamLoginViewModel
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Key releases and other event types return false, so a Back KeyUp is never consumed here.
        if (event.type != KeyEventType.KeyDown) return false

        // Back is matched by the Compose key or the native KEYCODE_BACK code, and non-Back keys
        // pass through unhandled.
        val isBackKey = event.key == Key.Back ||
                event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK
        if (!isBackKey) return false

        // The result is returned as is, so when the helper reports false the Back press keeps
        // propagating.
        return sourceSettingsHandleSourceModalBack(
                imeVisible = imeVisible,
                keyboardController = keyboardController,
                textInputFocused = textInputFocused,
                sourceState = sourceState,
                sourceViewModel = sourceViewModel
        )
    }
}
