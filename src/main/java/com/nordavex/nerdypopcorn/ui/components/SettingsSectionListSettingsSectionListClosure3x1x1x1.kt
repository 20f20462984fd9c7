/*
 * Filters left-menu key events. While a suppression deadline on the elapsedRealtime clock has not
 * passed, it consumes the release of a select key (D-pad center, Enter or numpad Enter) and calls
 * onSuppressedSelectKeyUp. Every other key down or up is only logged and left unconsumed.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.os.SystemClock
import android.util.Log
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import android.view.KeyEvent as NativeKeyEvent

internal class SettingsSectionListSettingsSectionListClosure3x1x1x1(
    private val suppressSelectKeyUpUntilMillis: Long,
    private val onSuppressedSelectKeyUp: () -> Unit,
    private val selectedCategory: SettingsCategory
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val isSelectKey = keyEvent.key.nativeKeyCode in
            setOf(NativeKeyEvent.KEYCODE_DPAD_CENTER, NativeKeyEvent.KEYCODE_ENTER, NativeKeyEvent.KEYCODE_NUMPAD_ENTER)
        // A deadline of 0 or less turns this off. With a deadline of 5000, a release at 5000 is
        // consumed and one at 5001 is not.
        if (
            keyEvent.type == KeyEventType.KeyUp &&
            isSelectKey &&
            suppressSelectKeyUpUntilMillis > 0L &&
            SystemClock.elapsedRealtime() <= suppressSelectKeyUpUntilMillis
        ) {
            Log.d("SettingsNavigation", "left-menu suppressed entry select release")
            onSuppressedSelectKeyUp()
            return true
        }
        if (
            keyEvent.type == KeyEventType.KeyDown || keyEvent.type == KeyEventType.KeyUp
        ) {
            val keyCode = keyEvent.key.nativeKeyCode
            Log.d(
                "SettingsNavigation",
                "left-menu key received keyCode=$keyCode type=${keyEvent.type} selected=$selectedCategory"
            )
        }
        // Returning false lets the event continue to other handlers.
        return false
    }
}
