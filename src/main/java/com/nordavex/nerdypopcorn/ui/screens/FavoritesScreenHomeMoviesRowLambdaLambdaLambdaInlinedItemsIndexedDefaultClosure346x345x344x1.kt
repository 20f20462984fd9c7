/*
 * Produces a lazy-list key for an index by passing the index and items[index] to the key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeMoviesRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure346x345x344x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key.invoke(index, items[index])
}
