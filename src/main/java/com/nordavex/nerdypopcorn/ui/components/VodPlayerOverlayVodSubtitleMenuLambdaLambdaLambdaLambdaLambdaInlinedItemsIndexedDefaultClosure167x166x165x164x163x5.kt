/*
 * Returns null for every index, but only after reading the item at that index.
 */
package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x5(
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The value is ignored, but the read still throws for an index outside items.
        items[index]
        return null
    }
}
