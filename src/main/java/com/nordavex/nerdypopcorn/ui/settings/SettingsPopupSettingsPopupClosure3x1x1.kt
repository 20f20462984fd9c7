/*
 * Key handler that consumes a Back key-down by calling onDismissedByBack and returning true; every
 * other event returns false and is left unconsumed.
 */
package com.nordavex.nerdypopcorn.ui.settings

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class SettingsPopupSettingsPopupClosure3x1x1(
    private val onDismissedByBack: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is matched, so the release of the same Back press is not consumed and does
        // not run the callback again.
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key != Key.Back && event.key.nativeKeyCode != AndroidKeyEvent.KEYCODE_BACK) return false

        onDismissedByBack()
        return true
    }
}
