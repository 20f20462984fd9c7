/*
 * Maps a lazy list index to a key by calling key with index and items[index].
 */
package com.nordavex.nerdypopcorn.ui.screens

class FavoritesScreenFavoriteRecentChannelsRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure278x277x276x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
