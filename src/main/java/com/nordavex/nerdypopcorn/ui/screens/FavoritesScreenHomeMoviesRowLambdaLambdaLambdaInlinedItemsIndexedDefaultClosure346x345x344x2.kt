package com.nordavex.nerdypopcorn.ui.screens

/**
 * Content type is always null. The lookup still throws on a bad index.
 */
class FavoritesScreenHomeMoviesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure346x345x344x2(
    private val items: List<*>,
) : (Int) -> Any? {
    // No content type; the item is still looked up by index.
    override operator fun invoke(index: Int) = items[index]
        .let { null }
}
