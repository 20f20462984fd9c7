/*
 * Maps a lazy list index to a key by passing index and items[index] to key.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenFavoriteSeriesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure355x354x353x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
