/*
 * Moves focus to the event row after index, clamped to the last id; for example, with four ids at
 * index 3 the target stays 3.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import androidx.compose.ui.focus.FocusRequester

internal class LiveSportsSelectOverlayLiveSportsSelectOverlayClosure8x1x1x2x6x1(
    private val eventFocusRequesters: Map<String, FocusRequester>,
    private val eventIds: List<String>,
    private val index: Int,
) : () -> Boolean {
    override fun invoke() : Boolean {
        eventFocusRequesters[eventIds[(index + 1).coerceAtMost(eventIds.lastIndex)]]
            ?.requestFocusSafely()
        // Reports the move as handled even when no requester was found or the focus request
        // failed.
        return true
    }
}
