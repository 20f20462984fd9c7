/*
 * A no-argument action bound to one catalog item. It first reports that the row has focus, then
 * reports that item to onItemFocused.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodCategoryRowClosure5x2x1x2x5x1(
    private val onRowFocused: () -> Unit,
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem,
): () -> Unit {
    override fun invoke() {
        onRowFocused()
        onItemFocused(item)
    }
}
