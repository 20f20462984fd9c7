/*
 * Builds a lazy-list item key by passing an index and the item at that index to the key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideGroupActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure749x748x747x717x716x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
