/*
 * Turns a key function that takes an index and a channel into one that takes only an index, by
 * looking up the channel itself.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.Channel

// Key provider for the channel list items.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x47x46x45x1(
    private val key: (index: Int, item: Channel) -> Any,
    private val items: List<Channel>
) : (Int) -> Any {
    /**
     * items[index] throws for an index outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
