/*
 * Intercepts key events while the recording menu waits for a choice after name entry. A full
 * select press turns into a named recording, and up or down turns into a focus move. The three
 * MutableState flags are shared with the menu: awaitingPostKeyboardChoice gates the handler,
 * postKeyboardSelectPressed pairs a select key-down with its key-up, and nameEditing is cleared
 * whenever the choice ends.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

// Handles keys after the on-screen keyboard closed: select records with the custom name, up/down leave the choice.
internal class LiveTvSelectOverlayLiveTvRecordingMenuClosure1x1x1(
    private val customName: String,
    private val onRecordNamed: () -> Unit,
    private val nameFocusRequester: FocusRequester,
    private val internalStorageFocusRequester: FocusRequester,
    private val awaitingPostKeyboardChoice: MutableState<Boolean>,
    private val postKeyboardSelectPressed: MutableState<Boolean>,
    private val nameEditing: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Returning false lets the event propagate normally when no post-keyboard choice is
        // pending.
        if (!awaitingPostKeyboardChoice.value) {
            return false
        }
        // A blank name turns the shortcut off, so select cannot start a recording without a name.
        if (customName.isBlank()) {
            return false
        }
        // Both Compose key constants and raw native codes are checked, so either mapping of a
        // remote's select key matches.
        val isSelectKey = event.key == Key.Enter || event.key == Key.DirectionCenter ||
            event.key.nativeKeyCode == 23 || event.key.nativeKeyCode == 66 || event.key.nativeKeyCode == 160
        val isUpKey = event.key == Key.DirectionUp || event.key.nativeKeyCode == 19
        val isDownKey = event.key == Key.DirectionDown || event.key.nativeKeyCode == 20
        // Key-down only records the press and the recording starts on the matching key-up; a
        // select key-up with no earlier key-down here falls through and is not consumed.
        if (event.type == KeyEventType.KeyDown && isSelectKey) {
            postKeyboardSelectPressed.value = true
            return true
        } else if (event.type == KeyEventType.KeyUp && isSelectKey && postKeyboardSelectPressed.value) {
            postKeyboardSelectPressed.value = false
            awaitingPostKeyboardChoice.value = false
            nameEditing.value = false
            onRecordNamed()
            return true
        } else if (event.type == KeyEventType.KeyDown && isUpKey) {
            awaitingPostKeyboardChoice.value = false
            nameEditing.value = false
            nameFocusRequester.requestFocusSafely()
            return true
        } else if (event.type == KeyEventType.KeyDown && isDownKey) {
            awaitingPostKeyboardChoice.value = false
            nameEditing.value = false
            internalStorageFocusRequester.requestFocusSafely()
            return true
        } else if (event.type != KeyEventType.KeyUp || (!isUpKey && !isDownKey)) {
            return false
        } else {
            return true
        }
    }
}
