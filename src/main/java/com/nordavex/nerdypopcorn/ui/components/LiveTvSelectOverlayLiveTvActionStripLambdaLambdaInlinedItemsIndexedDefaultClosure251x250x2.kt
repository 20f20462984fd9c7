package com.nordavex.nerdypopcorn.ui.components

// Default content type of the action strip items: none.
internal class LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x2(
    private val items: List<LiveTvActionStripItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index even though its value is dropped, so
        // the returned null is the content type of every item.
        items[index]
        return null
    }
}
