/*
 * Turns a list position into a content type: the item at that index in items is passed to
 * contentType, and an index outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenFavoriteSportsChannelPickerOverlayLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure396x395x394x393x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
