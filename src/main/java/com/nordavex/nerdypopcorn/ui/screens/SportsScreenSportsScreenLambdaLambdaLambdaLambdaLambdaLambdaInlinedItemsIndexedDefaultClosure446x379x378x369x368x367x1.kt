/*
 * Turns a key function of (index, item) into one of index alone by reading the item from items by
 * position. An out-of-range index throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
