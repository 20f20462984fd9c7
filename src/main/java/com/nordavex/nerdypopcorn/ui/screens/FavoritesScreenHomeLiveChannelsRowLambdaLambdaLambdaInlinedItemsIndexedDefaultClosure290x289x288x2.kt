package com.nordavex.nerdypopcorn.ui.screens

/**
 * Content type is always null. Out-of-range indexes still throw.
 */
class FavoritesScreenHomeLiveChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure290x289x288x2(
    private val items: List<*>,
) : (Int) -> Any? {
    // No content type; the item is still looked up by index.
    override operator fun invoke(index: Int) = items[index]
        .let { null }
}
