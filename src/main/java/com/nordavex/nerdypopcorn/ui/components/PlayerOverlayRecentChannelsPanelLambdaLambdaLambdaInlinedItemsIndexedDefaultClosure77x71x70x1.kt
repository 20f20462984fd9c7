package com.nordavex.nerdypopcorn.ui.components

// Maps a list index to the key computed from that index and its item.
class PlayerOverlayRecentChannelsPanelLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure77x71x70x1<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Throws if the index is outside the items list, so the list must match what the lazy list is
     * showing.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
