/*
 * Maps an index to a key by passing the index and items[index] to key.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenFavoriteMoviesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure335x334x333x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
