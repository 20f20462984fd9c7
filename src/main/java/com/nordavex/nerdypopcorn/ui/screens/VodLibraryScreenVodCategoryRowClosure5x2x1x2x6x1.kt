package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/**
 * Binds one catalog item to onItemSelected, giving a no-argument action that passes that item when
 * it is invoked.
 */
internal class VodLibraryScreenVodCategoryRowClosure5x2x1x2x6x1(
    private val onItemSelected: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem,
): () -> Unit {
    override fun invoke() {
        onItemSelected(item)
    }
}
