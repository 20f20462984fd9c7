/*
 * Builds each list key by passing an index and its item from items to the key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideEpgAssignmentDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure962x961x960x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
