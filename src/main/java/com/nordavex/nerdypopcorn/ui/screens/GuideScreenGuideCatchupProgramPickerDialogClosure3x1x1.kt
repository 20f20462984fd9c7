package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode

/**
 * Interprets key input on the guide catch-up program picker and swallows the select
 * key until the picker is ready to accept input. Once ready, every key is left to the
 * picker's rows.
 */
internal class GuideScreenGuideCatchupProgramPickerDialogClosure3x1x1(
    private val readyToAcceptInput: MutableState<Boolean>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // Once ready, return false so every key, select included, reaches the rows.
        if (readyToAcceptInput.value) return false
        val key = event.key
        // Before ready, only select keys are swallowed, in both directions; arrows still move
        // focus.
        return key == Key.DirectionCenter ||
            key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            key.nativeKeyCode == KeyEvent.KEYCODE_ENTER ||
            key.nativeKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
    }
}
