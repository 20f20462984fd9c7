/*
 * Builds a per-index key lookup by passing each index and the item at that index to the given key
 * function.
 */
package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x4<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
