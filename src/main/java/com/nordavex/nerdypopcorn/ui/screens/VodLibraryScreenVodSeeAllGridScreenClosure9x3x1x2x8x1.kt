/*
 * Click callback for a grid cell that passes its captured item to onItemSelected; it takes no
 * arguments.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x8x1(
    private val onItemSelected: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem
) : () -> Unit {
    override fun invoke() {
        onItemSelected(item)
    }
}
