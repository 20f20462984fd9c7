/*
 * Key handler for a see-all carousel card. D-pad up, left and down go to optional navigation
 * callbacks, and center or enter keys go to onClick. A direction is acted on only at KeyDown, and
 * its KeyUp is consumed but otherwise ignored. Returning true consumes the event, and returning
 * false lets it pass on.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class VodLibraryScreenVodSeeAllCarouselCardClosure4x1(
    private val contentFocusEnabled: Boolean,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val onClick: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // While content focus is off, every key passes through untouched.
        if (!contentFocusEnabled) return false
        val keyCode = event.key.nativeKeyCode
        // Android key codes: 19 DPAD_UP, 21 DPAD_LEFT, 20 DPAD_DOWN
        val isDpadUp = keyCode == 19
        val isDpadLeft = keyCode == 21
        val isDpadDown = keyCode == 20
        // The nullable callback is copied into a local so it can be invoked after its null check.
        val upHandler = onNavigateUp
        val handledUp = when {
            event.type == KeyEventType.KeyDown && isDpadUp && upHandler != null -> {
                upHandler()
                true
            }
            // The release is consumed without acting, so it mirrors the press. If the callback is
            // null, both press and release fall through, and other handlers can move focus in that
            // direction.
            event.type == KeyEventType.KeyUp && isDpadUp && onNavigateUp != null -> true
            else -> false
        }
        if (handledUp) return true
        val leftHandler = onNavigateLeft
        val handledLeft = when {
            event.type == KeyEventType.KeyDown && isDpadLeft && leftHandler != null -> {
                leftHandler()
                true
            }
            event.type == KeyEventType.KeyUp && isDpadLeft && onNavigateLeft != null -> true
            else -> false
        }
        if (handledLeft) return true
        val downHandler = onNavigateDown
        val handledDown = when {
            event.type == KeyEventType.KeyDown && isDpadDown && downHandler != null -> {
                downHandler()
                true
            }
            event.type == KeyEventType.KeyUp && isDpadDown && onNavigateDown != null -> true
            else -> false
        }
        if (handledDown) return true
        // 23 DPAD_CENTER, 66 ENTER, 160 NUMPAD_ENTER
        return when {
            // For example, KeyDown with code 66 calls onClick and returns true, and the matching
            // KeyUp at the next branch returns true without calling it again.
            event.type == KeyEventType.KeyDown && (keyCode == 23 || keyCode == 66 || keyCode == 160) -> {
                onClick()
                true
            }
            event.type == KeyEventType.KeyUp && (keyCode == 23 || keyCode == 66 || keyCode == 160) -> true
            else -> false
        }
    }
}
