/*
 * Decides per key event what the dialog does: the key code, direction and the editing and IME
 * flags pick an action, and the handler carries it out. The shared flags are read here and passed
 * on to the helpers. The Boolean result reports whether the event was consumed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// Handles back presses in the dialog and swallows the select release that opened it.
internal class PlaylistCredentialsDialogPlaylistCredentialsDialogClosure5x2x1(
    private val openedAtElapsedMillis: Long,
    private val textEditing: MutableState<Boolean>,
    private val imeVisible: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val stopTextEditingRequestVersion: MutableIntState,
    private val onDismiss: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Works on the platform event so that key codes can be compared with the
        // android.view.KeyEvent constants.
        return handleKeyEvent(keyEvent.nativeKeyEvent)
    }

    private fun handleKeyEvent(event: AndroidKeyEvent): Boolean {
        var consumed = false
        // Direction comes from wrapping the native event back into a Compose KeyEvent; an event
        // that is neither down nor up passes false for both.
        val action = playlistCredentialsDialogBackKeyAction(
            isBackKey = event.keyCode == AndroidKeyEvent.KEYCODE_BACK,
            isKeyDown = KeyEvent(event).type == KeyEventType.KeyDown,
            isKeyUp = KeyEvent(event).type == KeyEventType.KeyUp,
            textEditing = textEditing.value,
            imeVisible = imeVisible.value,
        )
        when (action) {
            PlaylistCredentialsDialogBackKeyAction.None -> {
                // The select-release check runs only when the back key calls for no action; it
                // compares elapsedRealtime with openedAtElapsedMillis, so both values must come
                // from that same clock.
                consumed = shouldConsumePlaylistDialogOpeningSelectRelease(
                    openedAtMillis = openedAtElapsedMillis,
                    eventTimeMillis = SystemClock.elapsedRealtime(),
                    isSelectKey = event.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                        event.keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                        event.keyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER,
                    isKeyUp = KeyEvent(event).type == KeyEventType.KeyUp,
                )
            }
            PlaylistCredentialsDialogBackKeyAction.HideKeyboard -> {
                hideKeyboardKeepingFocus(
                    keyboardController,
                    textEditing,
                    imeVisible,
                    stopTextEditingRequestVersion,
                )
                consumed = true
            }
            // The back event stops here with no further side effect.
            PlaylistCredentialsDialogBackKeyAction.ConsumePress -> {
                consumed = true
            }
            PlaylistCredentialsDialogBackKeyAction.Dismiss -> {
                // consumed is set before dismissal, so the event still counts as handled even
                // though onDismiss runs inside this call.
                consumed = true
                dismissDialog(keyboardController, onDismiss, textEditing)
            }
        }
        return consumed
    }
}
