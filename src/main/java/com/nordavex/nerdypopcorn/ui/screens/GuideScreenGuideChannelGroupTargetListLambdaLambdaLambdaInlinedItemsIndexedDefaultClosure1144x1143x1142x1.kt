/*
 * Returns the key for an index by passing both the index and the target at that position to the
 * key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

class GuideScreenGuideChannelGroupTargetListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1144x1143x1142x1(
    private val key: (Int, GuideChannelGroupTarget) -> Any,
    private val items: List<GuideChannelGroupTarget>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
