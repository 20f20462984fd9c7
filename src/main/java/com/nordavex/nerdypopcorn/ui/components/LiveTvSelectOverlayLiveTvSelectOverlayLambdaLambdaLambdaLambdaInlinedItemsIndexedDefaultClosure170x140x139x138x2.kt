/*
 * Content-type lookup that always returns null. It still reads items[index], so an out-of-range
 * index throws.
 */
package com.nordavex.nerdypopcorn.ui.components

class LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
