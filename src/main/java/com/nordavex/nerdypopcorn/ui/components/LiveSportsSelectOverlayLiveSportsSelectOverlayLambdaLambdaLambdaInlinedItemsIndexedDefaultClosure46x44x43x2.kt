/*
 * Returns null as the content type for every index of the event-group list.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup

class LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x2(
    private val items: List<SportsEventGroup>,
) : (Int) -> Any? {
    // Event rows share no content type.
    override fun invoke(index: Int): Any? {
        // The value is discarded, so the only effect is that an out-of-range index throws instead
        // of returning null.
        items[index]
        return null
    }
}
