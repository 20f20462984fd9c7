/*
 * Reads the item at the given index and discards it, so every valid index yields null.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodCategoryRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure838x837x836x2(
    private val items: List<*>,
): (Int) -> Any? {
    override fun invoke(
        p1: Int
    ): Any? {
        items[p1]
        return null
    }

}
