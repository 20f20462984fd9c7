/*
 * Turns key events on one filter chip into callbacks. The branches are tried in order, so left,
 * down and up are matched before select. Each direction branch acts on KeyDown and also consumes
 * the matching KeyUp. Select presses share three states with the caller: a pressed flag, a pending
 * long-press job and a long-pressed flag. KeyDown sets them and KeyUp reads them to choose between
 * a click and a plain reset.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Key handling for a filter chip: directional navigation, click on select release and long press while select is held.
internal class SportsScreenSportsFilterChipClosure2x1(
    private val onOpenMenu: (() -> Unit)?,
    private val onNavigateDown: () -> Boolean,
    private val onNavigateUp: (() -> Boolean)?,
    private val onLongClick: (() -> Unit)?,
    private val coroutineScope: CoroutineScope,
    private val onClick: () -> Unit,
    private val selectPressedOnChip: MutableState<Boolean>,
    private val selectPressJob: MutableState<Job?>,
    private val selectLongPressed: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.isSportsDirectionLeft() && onOpenMenu != null) {
            when (keyEvent.type) {
                KeyEventType.KeyDown -> {
                    onOpenMenu.invoke()
                    true
                }

                KeyEventType.KeyUp -> true
                else -> false
            }
        } else if (keyEvent.isSportsDirectionDown()) {
            when (keyEvent.type) {
                // The down result comes from the callback, so a false return leaves this KeyDown
                // unconsumed.
                KeyEventType.KeyDown -> onNavigateDown.invoke()
                KeyEventType.KeyUp -> true
                else -> false
            }
        } else if (keyEvent.isSportsDirectionUp() && onNavigateUp != null) {
            when (keyEvent.type) {
                KeyEventType.KeyDown -> onNavigateUp.invoke()
                KeyEventType.KeyUp -> true
                else -> false
            }
        } else if (keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsSelect() && onLongClick != null) {
            selectPressedOnChip.value = true
            // This guard stops further KeyDown events from starting a second job while one is
            // stored or after a long press has already fired.
            if (selectPressJob.value == null && !selectLongPressed.value) {
                selectPressJob.value = coroutineScope.launch(
                    block = SportsScreenSportsFilterChipClosure2x1x1(onLongClick, selectLongPressed, selectPressJob),
                )
            }
            true
        } else if (keyEvent.type == KeyEventType.KeyDown && keyEvent.isSportsSelect()) {
            selectPressedOnChip.value = true
            true
        } else if (keyEvent.type == KeyEventType.KeyUp && keyEvent.isSportsSelect() && selectLongPressed.value) {
            selectPressJob.value?.cancel()
            selectPressJob.value = null
            selectPressedOnChip.value = false
            selectLongPressed.value = false
            true
        } else if (keyEvent.type == KeyEventType.KeyUp && keyEvent.isSportsSelect()) {
            selectPressJob.value?.cancel()
            selectPressJob.value = null
            // A click needs a select KeyDown on this chip since the last reset, so a KeyUp alone
            // only clears state.
            val shouldClick = selectPressedOnChip.value
            selectPressedOnChip.value = false
            selectLongPressed.value = false
            if (shouldClick) {
                onClick.invoke()
            }
            true
        } else {
            // Unhandled keys return false so that other handlers can still receive them.
            false
        }
    }
}
