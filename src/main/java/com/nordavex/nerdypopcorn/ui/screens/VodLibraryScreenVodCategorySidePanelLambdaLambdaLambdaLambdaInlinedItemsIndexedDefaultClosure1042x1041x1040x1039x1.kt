/*
 * Turns a key function that takes an index and a category into one that takes only the index, by
 * reading items[index] first. An index outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class VodLibraryScreenVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1042x1041x1040x1039x1(
    private val key: (Int, VodCategory) -> Any,
    private val items: List<VodCategory>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
