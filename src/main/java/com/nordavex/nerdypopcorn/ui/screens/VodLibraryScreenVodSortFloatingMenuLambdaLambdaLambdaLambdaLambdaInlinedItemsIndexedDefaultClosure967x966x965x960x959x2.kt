package com.nordavex.nerdypopcorn.ui.screens

/**
 * Content type provider; every sort option reports the same null type.
 */
internal class VodLibraryScreenVodSortFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure967x966x965x960x959x2(
    private val items: List<VodSortOption>,
) : (Int) -> Any? {
    // All sort options share the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Reads the item only to fail fast on a bad index.
        items[index]
        return null
    }
}
