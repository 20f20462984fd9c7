/*
 * Index-only function that always returns null. It still reads items[index], so an out-of-range
 * index throws before returning.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class VodLibraryScreenVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1042x1041x1040x1039x2(
    private val items: List<VodCategory>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
