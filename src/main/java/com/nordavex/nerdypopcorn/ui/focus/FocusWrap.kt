/*
 * Moves vertical focus through a list of FocusRequesters with wrap-around, skipping entries marked
 * as not focusable. requestWrappedVerticalFocus builds a focusable mask sized to the requester
 * list. It then asks wrappedVerticalFocusIndex for the target index and requests focus there
 * through requestFocusSafely.
 */
package com.nordavex.nerdypopcorn.ui.focus

import androidx.compose.ui.focus.FocusRequester

fun requestWrappedVerticalFocus(
    currentIndex: Int,
    direction: VerticalFocusDirection,
    focusRequesters: List<FocusRequester>,
    focusableItems: List<Boolean> = List(focusRequesters.size) { true },
): Boolean {
    // Flags past the end of focusableItems count as not focusable, and flags beyond the number of
    // requesters are ignored.
    val availabilityMask = focusRequesters.indices.map { index ->
        focusableItems.getOrElse(index) { false }
    }
    val targetIndex = wrappedVerticalFocusIndex(
        currentIndex = currentIndex,
        direction = direction,
        focusableItems = availabilityMask,
    ) ?: return false

    return focusRequesters.getOrNull(targetIndex)?.requestFocusSafely() == true
}

fun wrappedVerticalFocusIndex(
    currentIndex: Int,
    direction: VerticalFocusDirection,
    focusableItems: List<Boolean>,
): Int? {
    // Example: the flags [true, false, true, true] give the focusable indexes [0, 2, 3].
    val focusableIndexes = focusableItems
        .mapIndexedNotNull { index, isFocusable -> index.takeIf { isFocusable } }
    if (focusableIndexes.isEmpty()) return null
    // A single focusable entry is returned for either direction, even when it is already the
    // current one.
    if (focusableIndexes.size == 1) return focusableIndexes.first()

    val currentFocusableIndex = focusableIndexes.indexOf(currentIndex)
    val currentPosition = if (currentFocusableIndex >= 0) {
        currentFocusableIndex
    } else {
        // When currentIndex is not focusable, the nearest focusable index in the given direction
        // is chosen, wrapping to the far end. With indexes [0, 2, 3], from 1 Up gives 0 and Down
        // gives 2; from 5, Down wraps to 0.
        when (direction) {
            VerticalFocusDirection.Up -> {
                return focusableIndexes
                    .lastOrNull { it < currentIndex }
                    ?: focusableIndexes.last()
            }

            VerticalFocusDirection.Down -> {
                return focusableIndexes
                    .firstOrNull { it > currentIndex }
                    ?: focusableIndexes.first()
            }
        }
    }

    // With indexes [0, 2, 3], Down from 3 wraps to position 0 and returns 0, and Up from 0 wraps
    // to the last position and returns 3.
    val targetPosition = when (direction) {
        VerticalFocusDirection.Up -> {
            if (currentPosition == 0) focusableIndexes.lastIndex else currentPosition - 1
        }

        VerticalFocusDirection.Down -> {
            if (currentPosition == focusableIndexes.lastIndex) 0 else currentPosition + 1
        }
    }

    return focusableIndexes[targetPosition]
}
