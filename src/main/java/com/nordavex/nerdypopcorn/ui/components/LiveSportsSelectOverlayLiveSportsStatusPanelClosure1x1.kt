/*
 * Stateless key filter: converts the event's native key code to a Compose Key and reports whether
 * isLiveSportsDirectionalKey accepts it.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent

internal object LiveSportsSelectOverlayLiveSportsStatusPanelClosure1x1 : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = isLiveSportsDirectionalKey(Key(event.nativeKeyEvent.keyCode))
}
