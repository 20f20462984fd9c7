/*
 * In Compose, returning true marks a key event as handled, so it goes no further.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.key.KeyEvent

// Consumes every key event.
internal object ManagedPlaylistUpdateOverlayManagedPlaylistUpdateOverlayClosure4x2x1 : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = true
}
