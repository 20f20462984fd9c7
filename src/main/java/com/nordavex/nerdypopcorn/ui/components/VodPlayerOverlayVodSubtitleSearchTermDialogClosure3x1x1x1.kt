/*
 * Handles raw key events in the subtitle search-term dialog and reacts only to Back. A Back press
 * runs handleBack with the keyboard controller, the dismiss callback and the three input states
 * given at construction. The release of that key is swallowed as well.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class VodPlayerOverlayVodSubtitleSearchTermDialogClosure3x1x1x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val inputFocused: MutableState<Boolean>,
    private val inputEditing: MutableState<Boolean>,
    private val stopEditingRequestVersion: MutableState<Int>,
) : (KeyEvent) -> Boolean {
  override fun invoke(event: KeyEvent): Boolean {
    var consumed = false
    // Both the Compose key code and the native Android code are checked, so Back is caught
    // whichever form the event reports.
    if (event.key.keyCode == Key.Back.keyCode || event.key.nativeKeyCode == NativeKeyEvent.KEYCODE_BACK) {
      if (event.type == KeyEventType.KeyDown) {
        handleBack(
            keyboardController = keyboardController,
            onDismiss = onDismiss,
            inputFocused = inputFocused,
            inputEditing = inputEditing,
            stopEditingRequestVersion = stopEditingRequestVersion)
        consumed = true
      } else if (event.type == KeyEventType.KeyUp) {
        // Consuming KeyUp keeps the release of the same Back press from reaching other handlers
        // after KeyDown has already been handled.
        consumed = true
      }
    }
    // Every other key, and any Back event that is neither down nor up, returns false and passes
    // on.
    return consumed
  }
}
