/*
 * Turns key events on a guide channel cell into menu, navigation, click and long-click calls, and
 * returns whether it consumed the event. A select press and its release share two states: the
 * pending long-press job and the flag that says the long click already ran. A KeyDown must come
 * first to start the timer. The matching KeyUp then cancels the timer and clears both states.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Interprets D-pad, select-key, and long-press input on a channel guide cell and
 * dispatches the matching action. Left opens the cell's menu and right navigates
 * right, while a select key held for 450 ms triggers the long-click action instead
 * of the click on release.
 */
internal class GuideScreenChannelCellClosure3x1(
    private val guideFocusEnabled: Boolean,
    private val longPressEnabled: Boolean,
    private val coroutineScope: CoroutineScope,
    private val latestOnOpenMenu: State<() -> Unit>,
    private val latestOnNavigateRight: State<() -> Unit>,
    private val longPressJob: MutableState<Job?>,
    private val longPressHandled: MutableState<Boolean>,
    private val latestOnLongClick: State<(Long) -> Unit>,
    private val latestOnClick: State<() -> Unit>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // With guide focus off, every key goes unconsumed so other handlers can take it.
        if (!guideFocusEnabled) return false
        val key = event.key
        val keyCode = key.nativeKeyCode
        // Checking both the Compose key and the native code lets either mapping count as select.
        val isSelectKey = key == Key.DirectionCenter ||
            keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        return when {
            event.type == KeyEventType.KeyDown && (
                key == Key.DirectionLeft ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                ) -> {
                latestOnOpenMenu.value.invoke()
                true
            }

            event.type == KeyEventType.KeyDown && (
                key == Key.DirectionRight ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ) -> {
                latestOnNavigateRight.value.invoke()
                true
            }

            event.type == KeyEventType.KeyDown && isSelectKey -> {
                // A held key repeats KeyDown, but the non-null job stops the timer from
                // restarting. With long press off, the press is still consumed and its release
                // clicks.
                if (longPressEnabled && longPressJob.value == null) {
                    // The long click gets the down time of the first press, which is when the hold
                    // began.
                    val openingSelectDownTimeMillis = event.nativeKeyEvent.downTime
                    longPressJob.value = coroutineScope.launch {
                        delay(450L)
                        // Setting the flag before the callback makes the later release skip the
                        // click.
                        longPressHandled.value = true
                        latestOnLongClick.value.invoke(openingSelectDownTimeMillis)
                    }
                }
                true
            }

            event.type == KeyEventType.KeyUp && isSelectKey -> {
                // If select is released at 300 ms, the job is cancelled, the flag is still false
                // and the click runs. At 600 ms the flag is true, so no click runs.
                longPressJob.value?.cancel()
                longPressJob.value = null
                val handled = longPressHandled.value
                // Clearing the flag makes the next press start fresh.
                longPressHandled.value = false
                if (!handled) latestOnClick.value.invoke()
                true
            }

            // Consume the release of the left/right keys handled on press.
            event.type == KeyEventType.KeyUp && (
                key == Key.DirectionLeft ||
                    key == Key.DirectionRight ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ) -> true

            else -> false
        }
    }
}
