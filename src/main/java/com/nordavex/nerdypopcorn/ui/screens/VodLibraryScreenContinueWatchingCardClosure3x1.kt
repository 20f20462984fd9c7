/*
 * Handles key events for a continue-watching card on a TV screen, returning true when the event is
 * consumed and false so other handlers can take it. Up, down and left run their navigation
 * callback on key down and also swallow the matching key up, but only when that callback is
 * non-null. Select keys (centre, Enter, NumPadEnter) go through TvSelectLongPress, which decides
 * between a short click and a long click. A long click either fires at once or waits on a
 * coroutine held in longPressJobState, which key up cancels.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.components.TvSelectDownAction
import com.nordavex.nerdypopcorn.ui.components.TvSelectLongPress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VodLibraryScreenContinueWatchingCardClosure3x1(
    private val contentFocusEnabled: Boolean,
    private val onNavigateUp: (() -> Unit)?,
    private val onNavigateDown: (() -> Unit)?,
    private val onNavigateLeft: (() -> Unit)?,
    private val selectPress: TvSelectLongPress,
    private val onLongClick: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val onClick: () -> Unit,
    private val longPressJobState: MutableState<Job?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // While content focus is disabled every key is left unconsumed, including select, so no
        // click or long-press timer can start.
        if (!contentFocusEnabled) return false

        val key = event.key
        val isSelect =
            key == Key.DirectionCenter ||
                key == Key.Enter ||
                key == Key.NumPadEnter
        val isUp = key == Key.DirectionUp
        val isDown = key == Key.DirectionDown
        val isLeft = key == Key.DirectionLeft
        val currentNavigateUp = onNavigateUp
        val currentNavigateDown = onNavigateDown
        val currentNavigateLeft = onNavigateLeft

        return when {
            event.type == KeyEventType.KeyDown && isUp && currentNavigateUp != null -> {
                currentNavigateUp()
                true
            }
            // Key up for a direction is consumed only when that direction has a callback, so a
            // direction with a null callback is passed on for both key down and key up.
            event.type == KeyEventType.KeyUp && isUp && onNavigateUp != null -> true
            event.type == KeyEventType.KeyDown && isDown && currentNavigateDown != null -> {
                currentNavigateDown()
                true
            }
            event.type == KeyEventType.KeyUp && isDown && onNavigateDown != null -> true
            event.type == KeyEventType.KeyDown && isLeft && currentNavigateLeft != null -> {
                currentNavigateLeft()
                true
            }
            event.type == KeyEventType.KeyUp && isLeft && onNavigateLeft != null -> true
            // Every select key down is consumed whatever TvSelectLongPress answers; the native
            // long-press flag and repeat count let it tell a held key from a first press.
            event.type == KeyEventType.KeyDown && isSelect -> {
                when (
                    selectPress.onDown(
                        isSelect,
                        event.nativeKeyEvent.isLongPress,
                        event.nativeKeyEvent.repeatCount,
                    )
                ) {
                    TvSelectDownAction.TriggerLongPress -> {
                        // Cancelling the pending timer first stops the scheduled long click from
                        // firing a second time after this immediate one.
                        longPressJobState.value?.cancel()
                        longPressJobState.value = null
                        onLongClick()
                    }

                    TvSelectDownAction.ScheduleLongPress -> {
                        // Fire the long click after a hold delay unless the key is released first.
                        if (longPressJobState.value == null) {
                            // Only one timer runs at a time: repeated key downs while the key is
                            // held find a job already stored and start no other.
                            longPressJobState.value =
                                coroutineScope.launch {
                                    // After the 650 ms hold the job clears its own reference, so a
                                    // later press can schedule again, and onTimeout decides
                                    // whether the long click still applies.
                                    delay(650)
                                    longPressJobState.value = null
                                    if (selectPress.onTimeout()) {
                                        onLongClick()
                                    }
                                }
                        }
                    }

                    TvSelectDownAction.None -> Unit
                }
                true
            }

            // Releasing before 650 ms cancels the timer, so no long click fires; onUp alone
            // decides whether the short click runs.
            event.type == KeyEventType.KeyUp && isSelect -> {
                longPressJobState.value?.cancel()
                longPressJobState.value = null
                if (selectPress.onUp()) {
                    onClick()
                }
                true
            }

            else -> false
        }
    }
}
