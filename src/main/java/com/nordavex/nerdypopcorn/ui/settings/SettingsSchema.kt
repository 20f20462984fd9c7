/*
 * Holds the shared rules for settings rows and their popups: whether a row can take focus, what
 * activating a row does, which popup entry gets focus first, how focus moves in a number stepper,
 * and which checks a section must pass. Activation dispatches on controlType and calls the item's
 * toggle, popup or run callback. schemaValidationErrors requires each control type to supply the
 * callbacks that activate depends on. The two number stepper helpers work as a pair: one lists the
 * slots that can take focus for a value, and the other steps through that list with wrap-around.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

/**
 * Focus skips Info rows and any row whose enabled() returns false.
 */
val SettingItem.isRowFocusable: Boolean
    get() = enabled() && controlType != SettingControlType.Info

/**
 * The onOpenPopup parameter receives the built spec and is separate from the item's own
 * onOpenPopup property, which builds it.
 */
fun SettingItem.activate(onOpenPopup: (SettingsPopupSpec) -> Unit = {}) {
    when (controlType) {
        SettingControlType.Toggle -> {
            // This reads the current value, and onToggle receives its inverse, so true becomes
            // onToggle(false); a null toggleValue makes the call do nothing.
            val nextValue = toggleValue?.invoke() ?: return
            onToggle?.invoke(!nextValue)
        }

        // Nothing opens if the item has no builder or its builder returns null.
        SettingControlType.Popup -> onOpenPopup(this.onOpenPopup?.invoke() ?: return)
        SettingControlType.RunsNow -> onRun?.invoke()
        SettingControlType.Info -> Unit
    }
}

/**
 * Falls back to 0 when nothing matches, including for an empty list.
 */
internal fun SettingsPopupSpec.initialFocusIndex(): Int =
    when (this) {
        is SettingsPopupSpec.SingleChoice -> {
            val matchingIndex = options.indexOfFirst { option -> option.id == selectedOptionId }
            if (matchingIndex >= 0) {
                matchingIndex
            } else {
                0
            }
        }
        is SettingsPopupSpec.MultiChoice -> {
            // The first option in list order that is selected wins, not the first id in
            // selectedOptionIds.
            val matchingIndex = options.indexOfFirst { option ->
                option.id in selectedOptionIds
            }
            if (matchingIndex >= 0) {
                matchingIndex
            } else {
                0
            }
        }
        is SettingsPopupSpec.NumberStepper -> 0
        is SettingsPopupSpec.ShortText -> 0
        is SettingsPopupSpec.Confirm -> 0
        is SettingsPopupSpec.ActionList -> {
            // If every action is disabled, this still returns 0, which points at a disabled
            // action.
            val matchingIndex = actions.indexOfFirst { action -> action.enabled }
            if (matchingIndex >= 0) {
                matchingIndex
            } else {
                0
            }
        }
        is SettingsPopupSpec.MenuButtonReorder -> {
            val matchingIndex = buttons.indexOfFirst { button -> button.action == selectedAction }
            if (matchingIndex >= 0) {
                matchingIndex
            } else {
                0
            }
        }
        is SettingsPopupSpec.PinEntry -> 0
        is SettingsPopupSpec.CustomThemeEditor -> 0
        is SettingsPopupSpec.RemoteCustomizer -> 0
    }

// Moves to the neighbouring focusable index, wrapping around at both ends.
internal fun nextNumberStepperFocusIndex(
    currentIndex: Int,
    direction: VerticalFocusDirection,
    focusableIndexes: List<Int>
): Int {
    if (focusableIndexes.isEmpty()) {
        return currentIndex
    }

    val currentPosition = focusableIndexes.indexOf(currentIndex)
    // An index outside the list jumps to the last slot; for example, at value == min the list is
    // [1,2,3], so slot 0 moves to 3.
    if (currentPosition < 0) {
        return focusableIndexes.last()
    }

    val offset = if (direction == VerticalFocusDirection.Up) {
        -1
    } else {
        1
    }
    // mod keeps the result non-negative; for [0,1,2,3], Up from position 0 gives (0-1).mod(4) = 3.
    val nextPosition = (currentPosition + offset).mod(focusableIndexes.size)
    return focusableIndexes[nextPosition]
}

internal fun numberStepperFocusableIndexes(
    value: Int,
    min: Int,
    max: Int
): List<Int> = buildList {
    // Slot 0 is listed only above min and slot 1 only below max, while slots 2 and 3 are always
    // listed; with min == max == value the list is [2,3].
    if (value > min) {
        add(0)
    }
    if (value < max) {
        add(1)
    }
    add(2)
    add(3)
}

/**
 * Returns null when the invoking row is no longer visible, so the caller has no row to return
 * focus to.
 */
fun popupReturnItemId(
    invokingItemId: String,
    visibleItemIds: Set<String>
): String? = invokingItemId.takeIf { it in visibleItemIds }

/**
 * Every failed check is collected instead of stopping at the first one; an empty list means the
 * section passed.
 */
internal fun SettingsSection.schemaValidationErrors(): List<String> {
    val errors = mutableListOf<String>()

    if (id.isBlank()) {
        errors += "Section id must not be blank"
    }

    val groupIds = groups.map { it.id }
    if (groupIds.any { it.isBlank() }) {
        errors += "Group ids must not be blank"
    }
    // A shorter distinct list means at least one id repeats, and repeated blank ids also trigger
    // the blank error.
    if (groupIds.distinct().size != groupIds.size) {
        errors += "Group ids must be unique"
    }

    val itemIds = items.map { it.id }
    if (itemIds.any { it.isBlank() }) {
        errors += "Setting item ids must not be blank"
    }
    if (itemIds.distinct().size != itemIds.size) {
        errors += "Setting item ids must be unique"
    }

    // These checks match activate: Toggle needs both callbacks, because with only one of them
    // activation does nothing.
    items.forEach { item ->
        when (item.controlType) {
            SettingControlType.Toggle -> {
                if (item.toggleValue == null || item.onToggle == null) {
                    errors += "${item.id} must provide toggleValue and onToggle"
                }
            }

            SettingControlType.Popup -> {
                if (item.onOpenPopup == null) {
                    errors += "${item.id} must provide onOpenPopup"
                }
            }

            SettingControlType.RunsNow -> {
                if (item.onRun == null) {
                    errors += "${item.id} must provide onRun"
                }
            }

            SettingControlType.Info -> Unit
        }
    }

    return errors
}

// Focus move used by the row callbacks that only capture a requester.
internal fun focusSafely(requester: FocusRequester) {
    requester.requestFocusSafely()
}
