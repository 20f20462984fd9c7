/*
 * Key handler for the exit confirmation overlay that treats an event as Back when its Compose key
 * is Key.Back or its native key code is 4. A Back release goes to handleDismissRequest along with
 * the cancel callback and the guard state. A Back press clears the guard only when the guard is
 * active and clearsExitConfirmationOpeningBackReleaseGuard accepts the event type and repeat
 * count.
 */
package com.nordavex.nerdypopcorn.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class NerdyPopcornAppExitConfirmationOverlayClosure4x1x1(
    private val onOpeningBackReleaseGuardCleared: () -> Unit,
    private val onCancel: () -> Unit,
    private val openingBackReleaseGuardActive: MutableState<Boolean>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.key == Key.Back ||
            Key(event.nativeKeyEvent.keyCode).nativeKeyCode == 4
        ) {
            val keyAction = event.type
            // Dismissal runs only on release, never on press.
            if (keyAction == KeyEventType.KeyUp) {
                handleDismissRequest(
                    onCancel,
                    openingBackReleaseGuardActive
                )
            } else if (keyAction == KeyEventType.KeyDown &&
                openingBackReleaseGuardActive.value &&
                clearsExitConfirmationOpeningBackReleaseGuard(
                    event.type,
                    event.nativeKeyEvent.repeatCount
                )
            ) {
                // The flag is cleared before the callback runs, so the callback sees the guard
                // already off.
                openingBackReleaseGuardActive.value = false
                onOpeningBackReleaseGuardCleared()
            }
            // Every Back event is consumed, including presses that leave the guard in place; all
            // other keys return false.
            return true
        }
        return false
    }

}
