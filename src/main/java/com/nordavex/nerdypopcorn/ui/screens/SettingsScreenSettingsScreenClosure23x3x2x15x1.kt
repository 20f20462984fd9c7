/*
 * Zero-argument callback that closes source text input by passing the keyboard controller, focus
 * manager and both input flags to dismissSourceTextInput.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SettingsScreenSettingsScreenClosure23x3x2x15x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val sourceTextInputFocused: MutableState<Boolean>,
    private val sourceTextInputEditing: MutableState<Boolean>
) : () -> Unit {
    /**
     * The focused and editing flags are separate holders of the same type, so they are passed by
     * name to avoid mixing them up.
     */
    override fun invoke() = dismissSourceTextInput(
        keyboardController = keyboardController,
        focusManager = focusManager,
        sourceTextInputFocused = sourceTextInputFocused,
        sourceTextInputEditing = sourceTextInputEditing
    )
}
