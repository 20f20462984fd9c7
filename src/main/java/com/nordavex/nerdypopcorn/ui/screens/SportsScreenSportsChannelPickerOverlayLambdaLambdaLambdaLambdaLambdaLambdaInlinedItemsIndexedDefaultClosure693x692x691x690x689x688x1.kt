/*
 * Turns an index-and-item key function into an index-only one by first looking up the item at that
 * position.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x1(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
