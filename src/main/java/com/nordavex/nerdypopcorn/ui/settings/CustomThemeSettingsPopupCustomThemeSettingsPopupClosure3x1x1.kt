/*
 * Key handler for the custom theme popup that treats Back and confirm keys as press/release pairs.
 * Back is consumed on key down and handled on key up through closeFromBack with screenState. A
 * confirm key down sets confirmPressedState and lets the event pass on. The matching key up clears
 * the flag and also passes on, but a confirm key up with no recorded press is consumed. Other
 * keys, and events that are neither down nor up, are never consumed.
 */
package com.nordavex.nerdypopcorn.ui.settings

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class CustomThemeSettingsPopupCustomThemeSettingsPopupClosure3x1x1(
    private val onDismissedByBack: () -> Unit,
    private val screenState: MutableState<CustomThemeEditorScreen>,
    private val confirmPressedState: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Matches either the Compose Back key or the raw Android back key code.
        val isBackEvent =
            event.key == Key.Back ||
                event.key.nativeKeyCode == NativeKeyEvent.KEYCODE_BACK
        val isConfirmKeyEvent =
            event.key == Key.DirectionCenter ||
                event.key.nativeKeyCode == NativeKeyEvent.KEYCODE_ENTER ||
                event.key.nativeKeyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER ||
                event.key.nativeKeyCode == NativeKeyEvent.KEYCODE_NUMPAD_ENTER
        return when {
            event.type == KeyEventType.KeyDown -> {
                when {
                    isBackEvent -> true
                    // Returning false lets the focused item still receive the confirm press.
                    isConfirmKeyEvent -> {
                        confirmPressedState.value = true
                        false
                    }

                    else -> false
                }
            }

            event.type == KeyEventType.KeyUp -> {
                when {
                    isBackEvent -> {
                        onDismissedByBack.closeFromBack(screenState)
                        true
                    }

                    isConfirmKeyEvent -> {
                        // A confirm release without a matching press inside the popup is swallowed.
                        if (!confirmPressedState.value) {
                            return true
                        }
                        // Clearing the flag means a later release with no new press is consumed.
                        confirmPressedState.value = false
                        false
                    }

                    else -> false
                }
            }

            else -> false
        }
    }
}
