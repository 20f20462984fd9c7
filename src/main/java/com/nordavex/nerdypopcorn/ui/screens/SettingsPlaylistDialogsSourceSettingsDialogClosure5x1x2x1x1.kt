/*
 * Back-key handler for the source settings dialog, written as a single when expression. Only a
 * KeyDown of the Back key reaches sourceSettingsHandleSourceModalBack, together with the captured
 * IME, keyboard, focus and source state. The helper's Boolean decides whether the event is
 * consumed.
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

internal class SettingsPlaylistDialogsSourceSettingsDialogClosure5x1x2x1x1(
    private val imeVisible: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val textInputFocused: MutableState<Boolean>,
    private val sourceState: XtreamLoginUiState,
    private val sourceViewModel: XtreamLoginViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKey(event = event)

    private fun handleKey(event: KeyEvent): Boolean = when {
        // Releases and other event types fall out here as false before the key is even inspected.
        event.type != KeyEventType.KeyDown -> false
        else -> {
            val key = event.key
            // A key is rejected only when it matches neither the Compose Back key nor the native
            // back code, so either form is enough to trigger the helper.
            if (key != Key.Back && key.nativeKeyCode != android.view.KeyEvent.KEYCODE_BACK) false
            else sourceSettingsHandleSourceModalBack(
                imeVisible = imeVisible,
                keyboardController = keyboardController,
                textInputFocused = textInputFocused,
                sourceState = sourceState,
                sourceViewModel = sourceViewModel
            )
        }
    }
}
