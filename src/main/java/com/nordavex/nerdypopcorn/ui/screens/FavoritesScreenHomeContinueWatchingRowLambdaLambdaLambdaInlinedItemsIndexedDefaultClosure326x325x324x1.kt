/*
 * Turns a two-argument key function into a per-index one by looking up items[index] and passing
 * both.
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenHomeContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure326x325x324x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key.invoke(index, items[index])
}
