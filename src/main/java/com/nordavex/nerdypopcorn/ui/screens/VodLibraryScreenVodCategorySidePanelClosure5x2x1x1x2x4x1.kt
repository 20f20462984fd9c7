/*
 * Zero-argument callback that passes its captured category to onCategorySelected each time it
 * runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x4x1(
    private val onCategorySelected: (VodCategory) -> Unit,
    private val category: VodCategory,
) : () -> Unit {
    override fun invoke() {
        onCategorySelected(category)
    }
}
