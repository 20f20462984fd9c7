/*
 * Key handler that swallows left and right D-pad presses for the category reorder dialog, so they
 * do nothing there. Every other key returns false and keeps propagating.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal object SettingsPlaylistDialogsCategoryReorderDialogClosure4x1x1x1 : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val eventKey = keyEvent.key
        // Either the Compose key or the native Android keycode counts, so a left press is caught
        // whichever mapping the event carries.
        val isLeft = eventKey == Key.DirectionLeft ||
            eventKey.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT
        val isRight = eventKey == Key.DirectionRight ||
            eventKey.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT

        val captureHorizontal = isLeft || isRight

        if (!captureHorizontal) return false

        return when (keyEvent.type) {
            KeyEventType.KeyDown -> {
                // Consume horizontal D-pad keys
                true
            }
            // captureHorizontal is always true here after the early return, so the release of a
            // captured key is consumed as its press was.
            KeyEventType.KeyUp -> captureHorizontal
            else -> false
        }
    }
}
