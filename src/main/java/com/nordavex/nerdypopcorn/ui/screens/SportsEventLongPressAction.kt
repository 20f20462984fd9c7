/*
 * Passes the captured sports event to the long-press callback each time it is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent

internal class SportsEventLongPressAction(
    private val onLongPressEvent: (SportsEvent) -> Unit,
    private val event: SportsEvent
) : Function0<Unit> {
    override fun invoke() {
        onLongPressEvent(event)
    }
}
