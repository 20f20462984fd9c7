/*
 * Wraps handleBack as a no-argument callback. It forwards the same keyboard controller, dismiss
 * callback and input states that the key handler uses. A back action that arrives this way
 * therefore runs the same logic as a Back key press.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class VodPlayerOverlayVodSubtitleSearchTermDialogClosure3x1x2x1x7x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val inputFocused: MutableState<Boolean>,
    private val inputEditing: MutableState<Boolean>,
    private val stopEditingRequestVersion: MutableState<Int>,
) : Function0<Unit> {
  override fun invoke() = handleBack(keyboardController = keyboardController, onDismiss =
      onDismiss, inputFocused = inputFocused, inputEditing = inputEditing,
      stopEditingRequestVersion = stopEditingRequestVersion)
}
