package com.nordavex.nerdypopcorn.ui.screens

// Item key: forwards the index and the item at that index to the key function.
internal class GuideScreenGuideGroupPanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1285x1284x1283x1282x1(
    private val key: (Int, GuideCategoryOption) -> Any,
    private val items: List<GuideCategoryOption>,
) : (Int) -> Any {
    /**
     * The index must lie within items, otherwise the lookup throws before the key function runs.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
