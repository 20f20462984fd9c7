/*
 * Adapts a key function of index and item into a key function of index alone, reading the item
 * from items.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeLiveChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure290x289x288x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key.invoke(index, items[index])
}
