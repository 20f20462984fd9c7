/*
 * Key handling for the remote customizer popup, passed to Compose as a key event callback. Each
 * event is sorted as back or confirm by matching either the Compose key or its native code. Back
 * calls goBack with the shared spec, onDismiss and level state, and confirm goes to
 * confirmationEventConsumed with the confirmPressedInPopup state. The returned Boolean tells
 * Compose whether the event was consumed.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Popup-phase key handler. BACK is consumed on key down and steps the
 * customizer back on key up; confirm keys are handed to the popup's
 * confirmation tracking.
 */
internal class RemoteCustomizationSettingsPopupRemoteCustomizationSettingsPopupClosure3x1x1(
    private val spec: SettingsPopupSpec.RemoteCustomizer,
    private val onDismiss: () -> Unit,
    private val level: MutableState<RemoteCustomizationStep>,
    private val confirmPressedInPopup: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Either form counts as back, so an event whose Compose key is unmapped still matches by
        // its native code.
        val back = event.key == Key.Back || event.key.nativeKeyCode == BACK
        val select = event.key == Key.DirectionCenter ||
            event.key.nativeKeyCode == DPAD_CENTER ||
            event.key.nativeKeyCode == DPAD_ENTER ||
            event.key.nativeKeyCode == NUMPAD_ENTER
        // The down event is consumed but does nothing, so the step back runs only on release.
        val consumed = if (event.type == KeyEventType.KeyDown && back) {
            true
        } else if (event.type == KeyEventType.KeyUp && back) {
            goBack(spec, onDismiss, level)
            true
        } else if (select) {
            // The helper decides whether a confirm key is consumed, so this branch may still
            // return false.
            confirmationEventConsumed(confirmPressedInPopup, event, select)
        } else {
            // Keys that are neither back nor confirm stay unconsumed and pass on to other
            // handlers.
            false
        }
        return consumed
    }

    companion object {
        const val BACK: Int = 4

        const val DPAD_CENTER: Int = 23

        const val DPAD_ENTER: Int = 66

        const val NUMPAD_ENTER: Int = 160
    }
}
