package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/**
 * Binds one catalog item to longClick as a no-argument action that passes that item.
 */
internal class VodLibraryScreenVodCategoryRowClosure5x2x1x2x7x1x1(
    private val longClick: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem,
): () -> Unit {
    override fun invoke() {
        longClick(item)
    }
}
