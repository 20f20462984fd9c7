package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/** Content type for the grid items; always null, the item is still read by index. */
internal class VodLibraryScreenVodSeeAllGridScreenLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure934x933x932x3(
    private val items: List<VodCatalogItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read keeps the same bounds check as the key and span lambdas, so an out-of-range
        // index fails here too.
        items[index]
        return null
    }
}
