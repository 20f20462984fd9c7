/*
 * Handles raw key events for the floating sort menu, logging each one before deciding whether to
 * consume it. On key-down, Back, left and right dismiss the menu, and their matching key-up is
 * swallowed as well. Up, down and select matter only while the overlay itself holds focus: a
 * key-down then moves focus onto the currently selected option through requestSortMenuFocus.
 * Returning true consumes the event, and false lets it carry on to other handlers.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.ui.focus.logDpadEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodLibraryScreenVodSortFloatingMenuClosure2x1(
    private val onDismiss: () -> Unit,
    private val selectedOptionIndex: Int,
    private val overlayHasDirectFocus: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val closeFocusRequester: FocusRequester,
    private val optionFocusRequesters: List<FocusRequester>,
    private val focusJob: MutableState<Job?>,
    private val listState: LazyListState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        logDpadEvent(
            tag = "NerdyVodLibrary",
            screen = "VODSort",
            event = event,
            source = if (overlayHasDirectFocus.value) "sort_overlay" else "sort_option",
            layer = "sort-menu",
        )
        // A key is matched by its Compose Key or by its native Android key code, so either mapping
        // is enough to identify it.
        val isBack = event.key == Key.Back || event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK
        val isDpadLeft = event.key == Key.DirectionLeft || event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT
        val isDpadRight = event.key == Key.DirectionRight || event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT
        val isDpadUp = event.key == Key.DirectionUp || event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_UP
        val isDpadDown = event.key == Key.DirectionDown || event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN
        val isSelect = event.key.isSelectKey()
        return when {
            event.type == KeyEventType.KeyDown && isBack -> {
                onDismiss()
                true
            }
            // Consuming the matching key-up stops the release from reaching another handler after
            // the menu was dismissed on key-down.
            event.type == KeyEventType.KeyUp && isBack -> true
            event.type == KeyEventType.KeyDown && (isDpadLeft || isDpadRight) -> {
                onDismiss()
                true
            }
            event.type == KeyEventType.KeyUp && (isDpadLeft || isDpadRight) -> true
            // Once an option holds focus, these keys reach the else branch and return false,
            // leaving them to other handlers; e.g. with selectedOptionIndex 2, pressing down on
            // the overlay focuses option 2, not option 3.
            overlayHasDirectFocus.value && event.type == KeyEventType.KeyDown && (isDpadUp || isDpadDown || isSelect) -> {
                requestSortMenuFocus(
                    coroutineScope = coroutineScope,
                    closeFocusRequester = closeFocusRequester,
                    optionFocusRequesters = optionFocusRequesters,
                    focusJob = focusJob,
                    listState = listState,
                    target = VodSortMenuFocusTarget(VodSortMenuFocusTargetType.Option, selectedOptionIndex),
                )
                true
            }
            overlayHasDirectFocus.value && event.type == KeyEventType.KeyUp && (isDpadUp || isDpadDown || isSelect) -> true
            else -> false
        }
    }
}
