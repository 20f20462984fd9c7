/*
 * Builds the lazy-list key for an index by passing the index and items[index] to key.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodSortFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure967x966x965x960x959x1(
    private val key: (Int, VodSortOption) -> Any,
    private val items: List<VodSortOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
