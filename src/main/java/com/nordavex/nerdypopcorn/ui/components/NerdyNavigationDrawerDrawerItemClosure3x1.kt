/*
 * Turns hardware key events on a focused drawer item into drawer navigation. Each event is checked
 * against both the Compose key and the native key code, then sorted into up, down, right/back or
 * select. On key-down, direction keys call their callback only when it is non-null, and select
 * calls onClick. The matching key-up events are consumed so that neither half of a keypress leaks
 * to other handlers.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyUp
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.data.DataUtils

internal class NerdyNavigationDrawerDrawerItemClosure3x1(
    private val displayFocused: Boolean,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val label: String,
    private val onNavigateRight: (() -> Unit)?,
    private val onClick: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // An unfocused item returns false for every event, so the event goes on to other handlers.
        if (!displayFocused) return false
        val keyCode = event.key
        val keyCodeInt = keyCode.nativeKeyCode
        // A key counts as a direction when either the Compose key or the native code matches.
        val isUp = keyCode == Key.DirectionUp || keyCodeInt == NativeKeyEvent.KEYCODE_DPAD_UP
        val isDown = keyCode == Key.DirectionDown || keyCodeInt == NativeKeyEvent.KEYCODE_DPAD_DOWN
        val isRight = keyCode == Key.DirectionRight || keyCodeInt == NativeKeyEvent.KEYCODE_DPAD_RIGHT
        val isBack = keyCodeInt == NativeKeyEvent.KEYCODE_BACK
        val isSelect =
            keyCodeInt == NativeKeyEvent.KEYCODE_DPAD_CENTER ||
                keyCodeInt == NativeKeyEvent.KEYCODE_ENTER ||
                keyCodeInt == NativeKeyEvent.KEYCODE_NUMPAD_ENTER
        val type = event.type

        return when {
            // This branch comes before the select key-down branch, so the key-up half of a select
            // press is always consumed and never reaches onClick.
            type == KeyUp && isSelect -> true
            // When a callback is null, its key falls through. For example, Down on key-down with
            // onNavigateDown null matches no branch and returns false.
            type == KeyDown && isUp && onNavigateUp != null -> {
                onNavigateUp.invoke()
                true
            }
            type == KeyDown && isDown && onNavigateDown != null -> {
                DataUtils.logDebug(
                    "key=Down action=main_menu_next current=",
                    label,
                    "NerdyNavigationDrawer",
                )
                onNavigateDown.invoke()
                true
            }
            // Back and Right share one callback, and the log text records which key was pressed.
            // With onNavigateRight null, Back key-down is not handled, but Back key-up is still
            // consumed below.
            type == KeyDown && (isRight || isBack) && onNavigateRight != null -> {
                DataUtils.logDebugParts(
                    "key=",
                    if (isBack) "Back" else "Right",
                    " action=return_to_content current=",
                    label,
                    "NerdyNavigationDrawer",
                )
                onNavigateRight.invoke()
                true
            }
            // Key-up events of handled keys are consumed as well.
            type == KeyUp && (isUp || isDown || isRight || isBack) -> true
            type == KeyDown && isSelect -> {
                DataUtils.logDebug(
                    "key=Select action=activate_main_menu current=",
                    label,
                    "NerdyNavigationDrawer",
                )
                onClick()
                true
            }
            else -> false
        }
    }
}
