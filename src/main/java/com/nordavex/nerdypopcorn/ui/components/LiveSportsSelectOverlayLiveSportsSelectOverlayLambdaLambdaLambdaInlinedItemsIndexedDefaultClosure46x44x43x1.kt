/*
 * Supplies list keys for the indexed event-group rows by passing each index and the group stored
 * there to the key function; an index outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup

class LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x1(
    private val key: (Int, SportsEventGroup) -> Any,
    private val items: List<SportsEventGroup>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
