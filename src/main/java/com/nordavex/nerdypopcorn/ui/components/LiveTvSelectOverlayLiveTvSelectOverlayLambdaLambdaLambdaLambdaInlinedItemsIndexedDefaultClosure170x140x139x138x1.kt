/*
 * Turns a key function of index and item into one of index alone, returning key(i, items[i]).
 */
package com.nordavex.nerdypopcorn.ui.components

class LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
