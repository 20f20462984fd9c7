package com.nordavex.nerdypopcorn.ui.screens

// Item content type: none, though the item at the index is still read.
internal class GuideScreenGuideGroupPanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1285x1284x1283x1282x2(
    private val items: List<GuideCategoryOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The result is discarded, but an out-of-range index still throws here.
        items[index]
        // Null means every row shares one default content type.
        return null
    }
}
