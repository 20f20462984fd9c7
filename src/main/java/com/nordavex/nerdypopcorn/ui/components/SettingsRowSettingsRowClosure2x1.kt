/*
 * Handles key events for a settings row. Directional keys go to the navigation callbacks that were
 * supplied, and select keys trigger a click. The row's flags and callbacks are captured at
 * construction, and the object is then used as a (KeyEvent) -> Boolean handler, where returning
 * true consumes the event.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class SettingsRowSettingsRowClosure2x1(
    private val rowInteractionEnabled: Boolean,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateRight: (() -> Unit)?,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val readOnly: Boolean,
    private val onClick: () -> Unit,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // When row interaction is disabled, every event returns false and is left for other
        // handlers.
        if (!rowInteractionEnabled) return false

        // Each key matches either its Compose Key constant or a raw native code, so events
        // reporting either form are recognised.
        val isLeftKey = event.key == Key.DirectionLeft || event.key.nativeKeyCode == 21
        val isRightKey = event.key == Key.DirectionRight || event.key.nativeKeyCode == 22
        val isUpKey = event.key == Key.DirectionUp || event.key.nativeKeyCode == 19
        val isDownKey = event.key == Key.DirectionDown || event.key.nativeKeyCode == 20
        val isSelectKey =
            event.key.nativeKeyCode == 23
                || event.key.nativeKeyCode == 66
                || event.key.nativeKeyCode == 160

        // Directions navigate on key down; select keys click on key up.
        return when {
            event.type == KeyEventType.KeyDown && isLeftKey && onNavigateLeft != null -> {
                onNavigateLeft.invoke()
                true
            }

            event.type == KeyEventType.KeyDown && isRightKey && onNavigateRight != null -> {
                onNavigateRight.invoke()
                true
            }

            event.type == KeyEventType.KeyDown && isUpKey && onNavigateUp != null -> {
                onNavigateUp.invoke()
                true
            }

            event.type == KeyEventType.KeyDown && isDownKey && onNavigateDown != null -> {
                onNavigateDown.invoke()
                true
            }

            // Consuming the select key-down stops other handlers from acting on it, so the click
            // happens once, on key-up.
            event.type == KeyEventType.KeyDown && isSelectKey -> true

            event.type == KeyEventType.KeyUp && isSelectKey -> {
                // Read-only rows still consume the select key-up but skip onClick.
                if (!readOnly) {
                    onClick()
                }
                true
            }

            // A direction's key-up is consumed only when that direction has a callback, mirroring
            // the key-down branches. For example, with onNavigateLeft null, both the down and up
            // of a left press reach else and return false.
            event.type == KeyEventType.KeyUp && (
                (isLeftKey && onNavigateLeft != null)
                    || (isRightKey && onNavigateRight != null)
                    || (isUpKey && onNavigateUp != null)
                    || (isDownKey && onNavigateDown != null)
                ) -> true

            else -> false
        }
    }
}
