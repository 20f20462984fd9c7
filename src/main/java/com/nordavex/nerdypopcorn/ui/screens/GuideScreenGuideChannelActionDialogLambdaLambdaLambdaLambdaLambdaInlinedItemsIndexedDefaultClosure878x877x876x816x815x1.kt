/*
 * Gives a lazy list a key for each position by passing the index and the item at that index to the
 * key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideChannelActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure878x877x876x816x815x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
