package com.nordavex.nerdypopcorn.ui.components

// Content type lookup: the item is still read, but no content type is used.
class PlayerOverlayRecentChannelsPanelLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure77x71x70x2(
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The content type is always null, whatever the item at the index is.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
