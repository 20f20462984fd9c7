package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideChannelActionDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure878x877x876x816x815x2(
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Content type lookup; the item is still read, so an index out of range fails here as well.
     */
    override fun invoke(index: Int): Any? {
        // Every row uses the default (null) content type.
        items[index]
        return null
    }
}
