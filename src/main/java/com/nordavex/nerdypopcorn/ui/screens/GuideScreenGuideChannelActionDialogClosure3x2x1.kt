/*
 * Key filter that decides, for each key event, whether to swallow a select key event tied to the
 * press recorded as the opening select. It uses the pending-release flag and the opening press's
 * down time, and returning true consumes the event.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class GuideScreenGuideChannelActionDialogClosure3x2x1(
    private val state: GuideChannelActionState,
    private val consumeOpeningSelectReleaseDelegate: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Android's downTime is the time of the press's initial key down, so the down, repeats and
        // release of one physical press share it and can be matched against the opening press
        // time.
        val event = keyEvent.nativeKeyEvent
        // Center, enter and numpad enter all count as a select press
        val eventSuppliesSelect = keyEvent.key.keyCode == Key.DirectionCenter.keyCode ||
            keyEvent.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
            keyEvent.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_ENTER ||
            keyEvent.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
        val shouldConsume = shouldConsumeGuideChannelActionOpeningSelectEvent(
            pendingOpeningSelectRelease = consumeOpeningSelectReleaseDelegate.value,
            eventSuppliesSelect = eventSuppliesSelect,
            openingSelectDownTimeMillis = state.openingSelectDownTimeMillis,
            eventDownTimeMillis = event.downTime,
        )
        if (!shouldConsume) {
            // When a select event is let through while a release is still pending, the flag is
            // cleared so it does not stay set after the opening press is over.
            if (consumeOpeningSelectReleaseDelegate.value && eventSuppliesSelect) {
                consumeOpeningSelectReleaseDelegate.value = false
            }
            return false
        }
        // A consumed key down leaves the flag set, and only a consumed key up clears it, so
        // suppression lasts until that press is released.
        if (keyEvent.type == KeyEventType.KeyUp) consumeOpeningSelectReleaseDelegate.value = false
        return true
    }
}
