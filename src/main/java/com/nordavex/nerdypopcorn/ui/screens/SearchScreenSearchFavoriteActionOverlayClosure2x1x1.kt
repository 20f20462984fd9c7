/*
 * Filters key events through a flag shared as Compose state: while it is set, each select-key
 * event is consumed, and a select key-up clears it so later events pass through.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Swallows select-key events until the release of the press that opened the overlay. */
internal class SearchScreenSearchFavoriteActionOverlayClosure2x1x1(
    private val consumeOpeningSelectReleaseDelegate: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    private var consumeOpeningSelectRelease: Boolean
        get() = consumeOpeningSelectReleaseDelegate.component1()
        set(value) {
            val delegate = consumeOpeningSelectReleaseDelegate
            delegate.value = value
        }

    override fun invoke(event: KeyEvent): Boolean {
        // Returning false leaves the event unhandled, so other keys pass even while the flag is
        // set.
        if (!consumeOpeningSelectRelease || !event.key.isSelectKey()) return false

        if (event.type == KeyEventType.KeyUp) {
            consumeOpeningSelectRelease = false
        }
        return true
    }
}
