/*
 * Key provider for an indexed list: it maps a position to key(index, item) for the item at that
 * position. The index must lie within items.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodGridFilterFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1004x1003x1002x997x996x1(
    private val key: (Int, VodGridFilterOption) -> Any,
    private val items: List<VodGridFilterOption>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
