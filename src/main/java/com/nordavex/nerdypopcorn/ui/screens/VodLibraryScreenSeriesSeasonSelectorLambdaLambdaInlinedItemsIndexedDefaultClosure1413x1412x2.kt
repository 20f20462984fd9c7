/*
 * Gives a null content type for any index of the generic item list after reading the item there.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenSeriesSeasonSelectorLambdaLambdaInlinedItemsIndexedDefaultClosure1413x1412x2<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(value: Int): Any? {
        items[value]
        return null
    }
}
