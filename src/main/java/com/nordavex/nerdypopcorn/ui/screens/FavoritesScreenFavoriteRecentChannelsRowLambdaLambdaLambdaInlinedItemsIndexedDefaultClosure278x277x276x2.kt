package com.nordavex.nerdypopcorn.ui.screens

/**
 * Content-type function for the recent channels row; it always returns null.
 */
class FavoritesScreenFavoriteRecentChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure278x277x276x2(
    private val items: List<*>,
) : (Int) -> Any? {
    // Default content type: every item shares the same (null) type.
    override fun invoke(index: Int): Any? {
        // The lookup keeps the out-of-range check even though the value is unused.
        items[index]
        return null
    }
}
