/*
 * Key function for an indexed lazy list: it looks up the item at the index and passes both to the
 * key lambda, so an out-of-range index throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

internal class VodLibraryScreenContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure771x770x769x1(
    private val key: (Int, ContinueWatchingItem) -> Any,
    private val items: List<ContinueWatchingItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
