package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/**
 * Content-type lookup for the "more like" row; an out-of-range index throws.
 */
internal class VodLibraryScreenVodMoreLikeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x2(
    private val items: List<VodCatalogItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read, but every poster shares the same (null) content type.
        items[index]
        return null
    }
}
