/*
 * Key handler for the floating filter menu. It logs every key event, then returns true for events
 * it consumes and false to let the rest pass on. Back, Left and Right close the menu on key-down.
 * Up, Down and select move focus from the overlay to the selected option, but only while the
 * overlay itself holds focus. The key-up events of these handled keys are consumed as well.
 */
package com.nordavex.nerdypopcorn.ui.screens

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

internal class VodLibraryScreenVodGridFilterFloatingMenuClosure2x1(
    private val onDismiss: () -> Unit,
    private val selectedOptionIndex: Int,
    private val overlayHasDirectFocusState: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val closeFocusRequester: FocusRequester,
    private val optionFocusRequesters: List<FocusRequester>,
    private val focusJobState: MutableState<Job?>,
    private val listState: LazyListState
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        // The focus label in the log shows whether the overlay or an option has focus at this
        // moment.
        logDpadEvent(
            "NerdyVodLibrary",
            "VODFilter",
            keyEvent,
            if (overlayHasDirectFocusState.value) "filter_overlay" else "filter_option",
            "filter-menu"
        )

        // Each key is matched by its Compose key or by its native Android key code.
        val isBackKey =
            keyEvent.key == Key.Back ||
                keyEvent.key.nativeKeyCode == 4

        val isLeftKey =
            keyEvent.key == Key.DirectionLeft ||
                keyEvent.key.nativeKeyCode == 21

        val isRightKey =
            keyEvent.key == Key.DirectionRight ||
                keyEvent.key.nativeKeyCode == 22

        val isUpKey =
            keyEvent.key == Key.DirectionUp ||
                keyEvent.key.nativeKeyCode == 19

        val isDownKey =
            keyEvent.key == Key.DirectionDown ||
                keyEvent.key.nativeKeyCode == 20

        val isSelectKey =
            keyEvent.key.isSelectKey()

        // The first matching branch wins. Events that no branch matches return false, and this
        // includes Up, Down and select while an option has focus.
        return when {
            // Back is checked first, so it applies whether or not the overlay holds focus.
            keyEvent.type == KeyEventType.KeyDown && isBackKey -> {
                onDismiss()
                true
            }

            // Consuming the key-up keeps the release of a handled key from reaching other
            // handlers.
            keyEvent.type == KeyEventType.KeyUp && isBackKey -> true

            // Horizontal keys also close the menu instead of moving focus sideways.
            keyEvent.type == KeyEventType.KeyDown && (isLeftKey || isRightKey) -> {
                onDismiss()
                true
            }

            keyEvent.type == KeyEventType.KeyUp && (isLeftKey || isRightKey) -> true

            // With the overlay focused, Down on key-down sends focus to the option at
            // selectedOptionIndex, not to the next row in list order; Up and select do the same.
            overlayHasDirectFocusState.value &&
                keyEvent.type == KeyEventType.KeyDown &&
                (isUpKey || isDownKey || isSelectKey) -> {
                requestFilterMenuFocus(
                    coroutineScope,
                    closeFocusRequester,
                    optionFocusRequesters,
                    focusJobState,
                    listState,
                    VodSortMenuFocusTarget(VodSortMenuFocusTargetType.Option, selectedOptionIndex)
                )
                true
            }

            overlayHasDirectFocusState.value &&
                keyEvent.type == KeyEventType.KeyUp &&
                (isUpKey || isDownKey || isSelectKey) -> true

            else -> false
        }
    }
}
