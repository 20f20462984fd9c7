/*
 * Handles key events for an event group card: directional keys go to optional navigation callbacks
 * or to fixed behaviours chosen by constructor flags, and select tells a tap from a long press.
 * The first matching branch alone decides the result, so a navigation callback that returns false
 * leaves the key unconsumed rather than falling through to a later branch. Select state lives in
 * two MutableState values that persist between key events and are also handed to the launched job.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.sportsreminder.SportsSelectReleaseAction
import com.nordavex.nerdypopcorn.sportsreminder.sportsSelectReleaseAction
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SportsScreenSportsEventGroupCardClosure2x1(
    private val onNavigateLeft: (() -> Boolean)?,
    private val onNavigateRight: (() -> Boolean)?,
    private val opensMenuOnLeft: Boolean,
    private val onOpenMenu: () -> Unit,
    private val onNavigateGridUp: (() -> Boolean)?,
    private val onNavigateGridDown: (() -> Boolean)?,
    private val returnsToFiltersOnUp: Boolean,
    private val onNavigateUp: () -> Boolean,
    private val holdsFocusOnDown: Boolean,
    private val cardFocusRequester: FocusRequester,
    private val eventGroup: SportsEventGroup,
    private val onLongClick: (() -> Unit)?,
    private val inputScope: CoroutineScope,
    private val onClick: () -> Unit,
    private val selectLongPressHandled: MutableState<Boolean>,
    private val selectLongPressJob: MutableState<Job?>,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean =
        when {
            // Left and right consume both KeyDown and KeyUp, so the release does not reach another
            // handler; onNavigateLeft takes precedence over opensMenuOnLeft.
            keyEvent.isSportsDirectionLeft() && onNavigateLeft != null -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> onNavigateLeft()
                    KeyEventType.KeyUp -> true
                    else -> false
                }
            }

            keyEvent.isSportsDirectionRight() && onNavigateRight != null -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> onNavigateRight()
                    KeyEventType.KeyUp -> true
                    else -> false
                }
            }

            keyEvent.isSportsDirectionLeft() && opensMenuOnLeft -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> {
                        onOpenMenu()
                        true
                    }

                    KeyEventType.KeyUp -> true
                    else -> false
                }
            }

            // Up and down act only on KeyDown; the grid callbacks win over returnsToFiltersOnUp
            // and holdsFocusOnDown, and their Boolean result is returned as is.
            keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsDirectionUp() && onNavigateGridUp != null -> {
                onNavigateGridUp()
            }

            keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsDirectionDown() && onNavigateGridDown != null -> {
                onNavigateGridDown()
            }

            keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsDirectionUp() && returnsToFiltersOnUp -> {
                onNavigateUp()
            }

            keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsDirectionDown() && holdsFocusOnDown -> {
                // Requesting focus on this same card consumes down and keeps focus on the card at
                // the bottom boundary.
                cardFocusRequester.requestFocusSafely("SportsHub", "sports_event", "bottom_down_boundary", "event=${eventGroup.id}")
                true
            }

            keyEvent.isSportsSelect() -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> {
                        // Key repeats trigger the long press at once; otherwise a delayed job is started.
                        if (
                            onLongClick != null &&
                            !selectLongPressHandled.value &&
                            (keyEvent.nativeKeyEvent.isLongPress || keyEvent.nativeKeyEvent.repeatCount > 0)
                        ) {
                            // Example: the first KeyDown has repeatCount 0 and starts the job; the
                            // auto-repeat with repeatCount 1 lands here, cancels that job and
                            // fires the long press at once, and the handled flag then blocks both
                            // branches for later repeats.
                            selectLongPressJob.value?.cancel()
                            // Clearing the slot matters because the branch below launches a job
                            // only while it is null.
                            selectLongPressJob.value = null
                            selectLongPressHandled.value = true
                            onLongClick()
                        } else if (selectLongPressJob.value == null && !selectLongPressHandled.value) {
                            selectLongPressJob.value = inputScope.launch(
                                block = SportsScreenSportsEventGroupCardClosure2x1x1(
                                    onLongClick,
                                    selectLongPressHandled,
                                    selectLongPressJob,
                                ),
                            )
                        }
                        // Select KeyDown is consumed in every case, including repeats after the
                        // long press has fired.
                        true
                    }

                    KeyEventType.KeyUp -> {
                        // Cancelling on release stops a pending long press when select is let go
                        // early.
                        selectLongPressJob.value?.cancel()
                        selectLongPressJob.value = null
                        if (
                            sportsSelectReleaseAction(
                                selectLongPressHandled.value,
                            ) == SportsSelectReleaseAction.OPEN_CHANNELS
                        ) {
                            onClick()
                        }
                        // The reset comes after the release decision so that the decision sees
                        // this press's flag and the next press starts unhandled.
                        selectLongPressHandled.value = false
                        true
                    }

                    else -> false
                }
            }

            else -> false
        }
}
