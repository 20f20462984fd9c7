/*
 * Checks whether a key event is a live-sports directional key by wrapping its native key code in a
 * Compose Key and returning the result of isLiveSportsDirectionalKey.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent

internal object LiveSportsSelectOverlayLiveSportsChannelPickerClosure2x1x2x1 : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return isLiveSportsDirectionalKey(Key(event.nativeKeyEvent.keyCode))
    }
}
