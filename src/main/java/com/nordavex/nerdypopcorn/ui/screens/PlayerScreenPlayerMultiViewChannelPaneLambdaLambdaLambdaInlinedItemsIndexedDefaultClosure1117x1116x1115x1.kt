/*
 * Supplies each channel row's lazy-list key by passing its index and item to the key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class PlayerScreenPlayerMultiViewChannelPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1117x1116x1115x1(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
