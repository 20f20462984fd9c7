/*
 * Logs each key-down or key-up event that reaches the right-hand settings panel, with its native
 * key code and the category it was built for, and never consumes the event.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.settings.SettingsCategory

internal class SettingsScreenSettingsDetailListClosure1x3x1(
    private val category: SettingsCategory,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown || event.type == KeyEventType.KeyUp) {
            Log.d(
                "SettingsNavigation",
                "right-panel key received keyCode=${event.key.nativeKeyCode} type=${event.type} section=$category",
            )
        }
        // Returning false lets the event continue on to other key handlers.
        return false
    }
}
