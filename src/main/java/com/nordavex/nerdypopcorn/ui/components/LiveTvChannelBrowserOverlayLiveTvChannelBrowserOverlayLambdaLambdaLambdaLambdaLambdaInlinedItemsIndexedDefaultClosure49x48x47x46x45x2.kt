package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.Channel

// Content type provider for the channel list items; every item has no content type.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x47x46x45x2(
    private val items: List<Channel>
) : (Int) -> Any? {
    /**
     * The item is read only so an out-of-range index still throws; every row then shares the null
     * content type.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
