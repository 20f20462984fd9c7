package com.nordavex.nerdypopcorn.ui.screens

/**
 * Always returns null, so every item shares one content type. The index lookup still throws when
 * out of range.
 */
class FavoritesScreenHomeContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure326x325x324x2(
    private val items: List<*>,
) : (Int) -> Any? {
    // No content type; the item is still looked up by index.
    override operator fun invoke(index: Int) = items[index]
        .let { null }
}
