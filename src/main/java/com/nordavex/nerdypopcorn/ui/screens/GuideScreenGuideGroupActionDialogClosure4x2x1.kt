/*
 * Swallows a select key event when shouldConsumeGuideCategoryContextOpeningSelectRelease approves
 * it for the current flag value, and clears that flag on key-up. Every other event returns false
 * and is left for other handlers.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class GuideScreenGuideGroupActionDialogClosure4x2x1(
    private val consumeOpeningSelectRelease: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val key = event.key
        // A key counts as select if it matches DirectionCenter or any of the three listed native
        // key codes.
        val isSelectRelease =
            key.keyCode == Key.DirectionCenter.keyCode ||
                event.key.nativeKeyCode == 23 ||
                event.key.nativeKeyCode == 66 ||
                event.key.nativeKeyCode == 160

        // Swallows the select key events left over from the press that opened the dialog.
        if (!shouldConsumeGuideCategoryContextOpeningSelectRelease(consumeOpeningSelectRelease.value, isSelectRelease)) {
            return false
        }

        // Only a key-up clears the flag, so a consumed key-down leaves it set for the release that
        // follows.
        if (event.type == KeyEventType.KeyUp) {
            consumeOpeningSelectRelease.value = false
        }
        return true
    }
}
