package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Consumes the select key that opened the guide category context menu while
 * [shouldConsumeGuideCategoryContextOpeningSelectRelease] says so, and clears the
 * flag once that key is released. Other keys are left to the menu controls.
 */
internal class GuideScreenGuideCategoryContextMenuDialogClosure3x1x1(
    private val consumeOpeningSelectRelease: MutableState<Boolean>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val key = event.key
        val isSelectKey = key == Key.DirectionCenter ||
            key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            key.nativeKeyCode == KeyEvent.KEYCODE_ENTER ||
            key.nativeKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        // Keys other than those shouldConsumeGuideCategoryContextOpeningSelectRelease accepts pass
        // straight to the menu controls.
        if (!shouldConsumeGuideCategoryContextOpeningSelectRelease(
            consumeOpeningSelectRelease.value,
            isSelectKey,
        )
        ) {
            return false
        }
        // The flag is cleared only on release; while the opening select is still held, its
        // repeated key-downs are consumed and the flag stays set, so the release that follows is
        // still swallowed.
        if (event.type == KeyEventType.KeyUp) {
            consumeOpeningSelectRelease.value = false
        }
        // Both the press and release of the consumed key return true, so the menu never acts on
        // the select that opened it.
        return true
    }
}
