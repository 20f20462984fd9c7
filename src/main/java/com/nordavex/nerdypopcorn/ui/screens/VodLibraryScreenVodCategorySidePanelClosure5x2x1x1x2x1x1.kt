/*
 * Zero-argument callback that reports its captured category to onCategoryFocused each time it
 * runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class VodLibraryScreenVodCategorySidePanelClosure5x2x1x1x2x1x1(
    private val onCategoryFocused: (VodCategory) -> Unit,
    private val category: VodCategory,
) : () -> Unit {
    override fun invoke() {
        onCategoryFocused(category)
    }
}
