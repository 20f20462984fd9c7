package com.nordavex.nerdypopcorn.ui.components

// Content type provider for the category list items; every item has no content type.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x40x39x2(
    private val items: List<LiveTvChannelBrowserCategory>
) : (Int) -> Any? {
    /**
     * The item is read only so an out-of-range index still throws, then null is returned as the
     * content type.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
