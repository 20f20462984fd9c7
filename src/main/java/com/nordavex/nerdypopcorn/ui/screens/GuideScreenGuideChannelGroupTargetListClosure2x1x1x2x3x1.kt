/*
 * Handles arrow keys for one row of the group target list. Right calls onNavigateRight. Up and
 * down move focus to the previous or next row, wrapping at both ends. The handler acts only on
 * key-down events but returns true for both the down and up events of these three keys, so neither
 * event reaches other handlers. Any other key returns false. A non-empty target list is needed,
 * and focusRequesters needs an entry for every target.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal class GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x3x1(
    private val onNavigateRight: () -> Unit,
    private val index: Int,
    private val targets: List<GuideChannelGroupTarget>,
    private val focusRequesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Both the Compose key and the native keycode are checked, so a right press matches either
        // way it is reported.
        if (event.key == Key.DirectionRight || event.key.nativeKeyCode == KEYCODE_DPAD_RIGHT) {
            if (event.type == KeyEventType.KeyDown) {
                onNavigateRight()
            }
            // The key-up event of the right press is also consumed, even though no call is made
            // for it.
            return true
        }
        // In this expression -1 means move up, 1 means move down and 0 means the key is not one
        // this list handles.
        val direction = when {
            event.key == Key.DirectionUp || event.key.nativeKeyCode == KEYCODE_DPAD_UP -> -1
            event.key == Key.DirectionDown || event.key.nativeKeyCode == KEYCODE_DPAD_DOWN -> 1
            else -> 0
        }
        val handled = if (direction != 0 && event.type == KeyEventType.KeyDown) {
            // Up/down wrap around the target list
            focusRequesters[(targets.size + (index + direction)) % targets.size].requestFocusSafely()
            true
        } else {
            // The key-up event of an up or down press returns true without moving focus, while
            // every other key returns false.
            direction != 0
        }
        return handled
    }
}
