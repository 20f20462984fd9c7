/*
 * Produces each item's key by calling the key function with the index and that list element.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeSportsEventsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure380x379x378x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
