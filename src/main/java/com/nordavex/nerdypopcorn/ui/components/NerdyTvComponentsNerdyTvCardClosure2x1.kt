/*
 * Turns Compose key events into card actions: a directional key-down runs its navigation callback
 * when one is given, and the select key drives click or long press through the shared
 * TvSelectLongPress tracker. On select key-down the tracker answers whether to fire the long press
 * now, schedule it, or do nothing. A scheduled long press is a coroutine kept in
 * selectPressJobDelegate, so only one timer is pending at a time. Select key-up cancels that timer
 * and fires onClick only when the tracker reports a click. Events the handler acts on return true
 * so they stop there; all others return false.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Key handler of NerdyTvCard: D-pad navigation callbacks, click and long press on the select key.
internal class NerdyTvComponentsNerdyTvCardClosure2x1(
    private val parentFocusEnabled: Boolean,
    private val enabled: Boolean,
    private val onNavigateLeft: (() -> Unit)?,
    private val onNavigateRight: (() -> Unit)?,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val onLongClick: (() -> Unit)?,
    private val selectPress: TvSelectLongPress,
    private val coroutineScope: CoroutineScope,
    private val onClick: (() -> Unit)?,
    private val selectPressJobDelegate: MutableState<Job?>,
) : (KeyEvent) -> Boolean {
    /**
     * When the parent or the card is disabled, every key is returned unhandled, and no callback or
     * timer runs.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (!parentFocusEnabled || !enabled) return false
        // Each key is matched by its Compose Key or by its Android native key code, so either form
        // of the event is recognised.
        val isLeft = event.key == Key.DirectionLeft || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT
        val isRight = event.key == Key.DirectionRight || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT
        val isUp = event.key == Key.DirectionUp || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_UP
        val isDown = event.key == Key.DirectionDown || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN
        // Select covers D-pad center, Enter and numpad Enter alike.
        val isSelect = event.key == Key.DirectionCenter ||
            event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
            event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_ENTER ||
            event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
        // Branches are tried in order and the first match wins; a direction whose callback is null
        // falls through to the later branches and ends at false.
        return when {
            event.type == KeyEventType.KeyDown && isLeft && onNavigateLeft != null -> {
                onNavigateLeft.invoke()
                true
            }
            event.type == KeyEventType.KeyDown && isRight && onNavigateRight != null -> {
                onNavigateRight.invoke()
                true
            }
            event.type == KeyEventType.KeyDown && isUp && onNavigateUp != null -> {
                onNavigateUp.invoke()
                true
            }
            event.type == KeyEventType.KeyDown && isDown && onNavigateDown != null -> {
                onNavigateDown.invoke()
                true
            }
            // With onLongClick set, select key-down goes to the tracker with the system long-press
            // flag and repeat count, and the event is consumed even when the action is None.
            event.type == KeyEventType.KeyDown && isSelect && onLongClick != null -> {
                when (selectPress.onDown(true, event.nativeKeyEvent.isLongPress, event.nativeKeyEvent.repeatCount)) {
                    TvSelectDownAction.TriggerLongPress -> {
                        // The pending timer is cancelled first so it cannot fire onLongClick a
                        // second time after this direct trigger.
                        selectPressJobDelegate.value?.cancel()
                        selectPressJobDelegate.value = null
                        onLongClick.invoke()
                    }
                    TvSelectDownAction.ScheduleLongPress -> {
                        // Key-repeat downs arrive while a timer is pending; this check stops them
                        // from starting a second timer.
                        if (selectPressJobDelegate.value == null) {
                            selectPressJobDelegate.value =
                                coroutineScope.launch {
                                    // After 300 ms the job clears its own slot, then fires the
                                    // long click only if the tracker's onTimeout still returns
                                    // true.
                                    delay(300L)
                                    selectPressJobDelegate.value = null
                                    if (selectPress.onTimeout()) onLongClick.invoke()
                                }
                        }
                    }
                    TvSelectDownAction.None -> Unit
                }
                true
            }
            // Reached only when onLongClick is null: the press is recorded with no long-press flag
            // and repeat count 0, so the later onUp can report a click.
            event.type == KeyEventType.KeyDown && isSelect && onClick != null -> {
                selectPress.onDown(false, false, 0)
                true
            }
            // Key-up ends the press by cancelling any pending timer, then lets onUp decide on a
            // click; with onClick null nothing runs, but the event is still consumed.
            event.type == KeyEventType.KeyUp && isSelect && (onClick != null || onLongClick != null) -> {
                selectPressJobDelegate.value?.cancel()
                selectPressJobDelegate.value = null
                if (selectPress.onUp()) onClick?.invoke()
                true
            }
            // Consume the key-up of a direction that was handled on key-down.
            event.type == KeyEventType.KeyUp && ((isLeft && onNavigateLeft != null) || (isRight && onNavigateRight != null) ||
                (isUp && onNavigateUp != null) || (isDown && onNavigateDown != null)) -> true
            else -> false
        }
    }
}
