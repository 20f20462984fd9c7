/*
 * Supplies list keys for the indexed sports-event rows: it looks up the event at the index and
 * passes the index and event to the key function, so an index outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.data.SportsEvent

class LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x1(
    private val key: (Int, SportsEvent) -> Any,
    private val items: List<SportsEvent>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
