/*
 * Focus callback for one grid cell that reports the captured item, not a fresh lookup, to
 * onItemFocused.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x7x1(
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem
) : () -> Unit {
    override fun invoke() {
        onItemFocused(item)
    }
}
