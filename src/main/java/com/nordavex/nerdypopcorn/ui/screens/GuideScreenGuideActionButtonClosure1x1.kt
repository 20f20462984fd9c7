package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Interprets D-pad and select-key input on a guide action button and dispatches the
 * matching neighbour action or [onClick]. Movement actions are nullable; a null action
 * leaves that direction unhandled, while [onClick] is invoked when a select key pressed
 * on this button is released. A disabled button consumes every key.
 */
internal class GuideScreenGuideActionButtonClosure1x1(
    private val enabled: Boolean,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateRight: (() -> Unit)?,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val onClick: () -> Unit,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    private var selectPressed = false

    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // Returning true keeps a disabled button holding every key, so focus cannot move away
        // through it.
        if (!enabled) return true
        val key = event.key
        val keyCode = key.nativeKeyCode
        val left = key == Key.DirectionLeft || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        val right = key == Key.DirectionRight || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        val up = key == Key.DirectionUp || keyCode == KeyEvent.KEYCODE_DPAD_UP
        val down = key == Key.DirectionDown || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        val select = key == Key.DirectionCenter ||
            keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        // Moves act on press and select acts on release; each release is consumed whenever its
        // press was, so other handlers never see a lone key-up.
        return when (event.type) {
            KeyEventType.KeyDown -> when {
                left && onNavigateLeft != null -> {
                    onNavigateLeft.invoke()
                    true
                }

                right && onNavigateRight != null -> {
                    onNavigateRight.invoke()
                    true
                }

                up && onNavigateUp != null -> {
                    onNavigateUp.invoke()
                    true
                }

                down && onNavigateDown != null -> {
                    onNavigateDown.invoke()
                    true
                }

                select -> {
                    selectPressed = true
                    true
                }
                else -> false
            }

            KeyEventType.KeyUp -> when {
                select -> {
                    // The click runs only when this button also received the press.
                    if (selectPressed) {
                        selectPressed = false
                        onClick()
                    }
                    true
                }

                left && onNavigateLeft != null -> true
                right && onNavigateRight != null -> true
                up && onNavigateUp != null -> true
                down && onNavigateDown != null -> true
                else -> false
            }

            else -> false
        }
    }
}
