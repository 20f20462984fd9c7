/*
 * Per-index function that returns null for every item; it still reads items[index], so an
 * out-of-range index throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

internal class VodLibraryScreenContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure771x770x769x2(
    private val items: List<ContinueWatchingItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
