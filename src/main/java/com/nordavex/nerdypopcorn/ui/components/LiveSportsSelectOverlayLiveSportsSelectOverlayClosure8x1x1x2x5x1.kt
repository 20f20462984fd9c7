/*
 * Moves focus to the event row before index and stays on index 0 when the row is already first; an
 * id without a requester is skipped.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import androidx.compose.ui.focus.FocusRequester

internal class LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x5x1(
    private val eventFocusRequesters: Map<String, FocusRequester>,
    private val eventIds: List<String>,
    private val index: Int,
) : () -> Boolean {
    override fun invoke() : Boolean  {
        eventFocusRequesters[eventIds[(index - 1).coerceAtLeast(0)]]
            ?.requestFocusSafely()
        // Reports the move as handled even when no requester was found or the focus request
        // failed.
        return true
    }
}
