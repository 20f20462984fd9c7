/*
 * Turns a list index into a key: it reads the item at that index and passes both the index and the
 * item to key.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodCategoryRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure838x837x836x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
): (Int) -> Any {
    override fun invoke(
        p1: Int
    ): Any {
        val item = items[p1]
        return key.invoke(p1, item)
    }

}
