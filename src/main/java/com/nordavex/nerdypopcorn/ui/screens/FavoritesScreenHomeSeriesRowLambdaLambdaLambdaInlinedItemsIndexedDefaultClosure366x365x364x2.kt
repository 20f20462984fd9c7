/*
 * Gives every index a null content type, but still reads the list, so bad indices throw.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeSeriesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure366x365x364x2(private val items: List<Any?>) : Function1<Int, Any?> {
    // Items carry no content type
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
