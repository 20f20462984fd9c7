package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideChannelGroupTargetListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1144x1143x1142x2(
    private val items: List<GuideChannelGroupTarget>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Group targets share a single content type.
        items[index]
        return null
    }
}
