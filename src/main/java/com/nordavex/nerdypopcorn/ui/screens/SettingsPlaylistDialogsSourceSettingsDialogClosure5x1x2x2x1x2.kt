/*
 * No-argument callback that calls dismissTextInput with the captured keyboard controller, focus
 * manager and shared textInputFocused state, passed positionally in that order.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SettingsPlaylistDialogsSourceSettingsDialogClosure5x1x2x2x1x2(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val textInputFocused: MutableState<Boolean>
) : () -> Unit {
    override fun invoke(): Unit = dismissTextInput(keyboardController, focusManager, textInputFocused)
}
