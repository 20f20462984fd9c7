/*
 * Turns a list position into a key: the item at that index in items is passed to key, and an index
 * outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenFavoriteSportsChannelPickerOverlayLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure396x395x394x393x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
