/*
 * Reports a null content type for every index; the list read still throws for out-of-range
 * indices.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeSportsEventsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure380x379x378x2(private val items: List<Any?>) : Function1<Int, Any?> {
    // Items carry no content type
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
