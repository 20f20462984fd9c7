package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/** Maps a grid index to the item key produced by [key]. */
internal class VodLibraryScreenVodSeeAllGridScreenLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure934x933x932x1(
    private val key: (Int, VodCatalogItem) -> Any,
    private val items: List<VodCatalogItem>,
) : (Int) -> Any {
    /**
     * Index must be within items; an index past the end throws rather than producing a key.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
