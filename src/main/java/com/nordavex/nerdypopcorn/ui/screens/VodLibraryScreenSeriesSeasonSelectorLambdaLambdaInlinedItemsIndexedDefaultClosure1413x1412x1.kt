/*
 * Generic index key adapter: looks up the item at an index and passes both the index and the item
 * to the key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenSeriesSeasonSelectorLambdaLambdaInlinedItemsIndexedDefaultClosure1413x1412x1<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(value: Int): Any = key.invoke(value, items[value])
}
