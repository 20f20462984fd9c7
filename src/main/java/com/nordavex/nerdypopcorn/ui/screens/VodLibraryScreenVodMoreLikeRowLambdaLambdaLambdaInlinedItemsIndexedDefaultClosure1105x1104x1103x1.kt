/*
 * Key provider for an indexed lazy row, which passes each position and its poster to the caller's
 * key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodMoreLikeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x1(
    private val key: (Int, VodCatalogItem) -> Any,
    private val items: List<VodCatalogItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
