/*
 * Returns null for each index; the item at that index is read but never becomes the result.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideGroupActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure749x748x747x717x716x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
