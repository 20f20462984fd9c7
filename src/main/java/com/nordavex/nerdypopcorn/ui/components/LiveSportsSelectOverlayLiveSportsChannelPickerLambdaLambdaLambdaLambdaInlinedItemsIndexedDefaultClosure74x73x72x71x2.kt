/*
 * Returns null as the content type for every index of the sports-event list.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.data.SportsEvent

class LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x2(
    private val items: List<SportsEvent>,
) : (Int) -> Any? {
    // Channel rows share no content type.
    override fun invoke(index: Int): Any? {
        // The value is discarded, so the only effect is that an out-of-range index throws instead
        // of returning null.
        items[index]
        return null
    }
}
