/*
 * Passes the captured sports event to the open callback, serving as the card's internal-player
 * action.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent

internal class SportsEventOpenAction(
    private val onOpenEvent: (SportsEvent) -> Unit,
    private val event: SportsEvent
) : Function0<Unit> {
    override fun invoke() {
        onOpenEvent(event)
    }
}
