/*
 * Maps any index of the action list to null: it reads the entry first, so an index outside the
 * list throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideChannelActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure878x877x876x875x874x2(
    private val items: List<GuideChannelDrawerAction>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
