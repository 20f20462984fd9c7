package com.nordavex.nerdypopcorn.ui.components

// Supplies the lazy-row key for the action strip item at the given index.
internal class LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x1(
    private val key: (Int, LiveTvActionStripItem) -> Any,
    private val items: List<LiveTvActionStripItem>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // The index must be within items, since items[index] throws otherwise.
        return key(index, items[index])
    }
}
