/*
 * Adapts key(index, item) into a per-index lookup: index 0 yields key(0, items[0]).
 */
package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x1(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
