/*
 * Handles key events for an episode landscape card. Arrow keys run the optional navigation
 * callbacks, and the select keys tell a click apart from a long press. Returning true consumes the
 * event. Returning false passes it on, which happens when content focus is off or when a key has
 * no matching callback. The select press and release share two pieces of state held outside this
 * object: the pending long-press job and a flag that is read on release.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyUp
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class VodLibraryScreenEpisodeLandscapeCardClosure2x1(
    private val contentFocusEnabled: Boolean,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val onLongClick: (() -> Unit)?,
    private val coroutineScope: CoroutineScope,
    private val onClick: () -> Unit,
    private val longPressJobState: MutableState<Job?>,
    private val longPressHandledState: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // With content focus disabled, every key falls through unhandled, including select.
        if (!contentFocusEnabled) return false
        val isUp = event.key == Key.DirectionUp
        val isLeft = event.key == Key.DirectionLeft
        val isDown = event.key == Key.DirectionDown
        // Enter, numpad Enter and the D-pad center key all count as the same select key.
        val isSelect =
            event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
        when {
            event.type == KeyDown && isUp && onNavigateUp != null -> onNavigateUp.invoke()
            // The key-up of a direction that has a callback is consumed without doing anything, so
            // the release is not passed on after the press was handled.
            event.type == KeyUp && isUp && onNavigateUp != null -> Unit
            event.type == KeyDown && isLeft && onNavigateLeft != null -> onNavigateLeft.invoke()
            event.type == KeyUp && isLeft && onNavigateLeft != null -> Unit
            event.type == KeyDown && isDown && onNavigateDown != null -> onNavigateDown.invoke()
            event.type == KeyUp && isDown && onNavigateDown != null -> Unit
            // Pressing select starts the long-press job once; releasing cancels it.
            event.type == KeyDown && isSelect && onLongClick != null -> {
                // Held keys repeat as further key-downs, and this null check keeps them from
                // launching a second job. The launched block receives onLongClick and the handled
                // flag.
                if (longPressJobState.value == null) {
                    longPressJobState.value =
                        coroutineScope.launch(block = VodLibraryScreenEpisodeLandscapeCardClosure2x1x1(onLongClick, longPressHandledState))
                }
            }

            // A release counts as a click only if the long press has not fired.
            event.type == KeyUp && isSelect -> {
                // When onLongClick is null, the select key-down is not consumed and no job exists,
                // but the key-up still reaches this branch and clicks.
                longPressJobState.value?.cancel(null)
                longPressJobState.value = null
                val handled = longPressHandledState.value
                // The flag is cleared before the click so the next press starts clean, however
                // this one ended.
                longPressHandledState.value = false
                if (!handled) onClick.invoke()
            }

            else -> return false
        }
        return true
    }
}
