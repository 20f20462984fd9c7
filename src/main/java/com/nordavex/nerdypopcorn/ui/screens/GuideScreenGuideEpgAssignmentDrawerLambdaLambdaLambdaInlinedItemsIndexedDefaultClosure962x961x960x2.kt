/*
 * Looks up the item at index, which throws when the index is out of range, and returns null every
 * time.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideEpgAssignmentDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure962x961x960x2(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
