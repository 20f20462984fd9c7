/*
 * Turns a key function that takes an index and an item into one that takes only the index, by
 * looking up items[index]. An index outside the list throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1481x1480x1479x1470x1469x1(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
