/*
 * Long-click callback for a grid cell that hands its captured item to the longClick function.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x9x1x1(
    private val longClick: (VodCatalogItem) -> Unit,
    private val item: VodCatalogItem
) : () -> Unit {
    override fun invoke() {
        longClick(item)
    }
}
