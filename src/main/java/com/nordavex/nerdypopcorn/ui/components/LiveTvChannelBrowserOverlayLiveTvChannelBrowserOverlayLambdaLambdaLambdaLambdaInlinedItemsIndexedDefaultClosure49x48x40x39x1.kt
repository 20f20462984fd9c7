/*
 * Turns a key function that takes an index and an item into one that takes only an index, by
 * looking up the category itself.
 */
package com.nordavex.nerdypopcorn.ui.components

// Key provider for the category list items.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x40x39x1(
    private val key: (index: Int, item: LiveTvChannelBrowserCategory) -> Any,
    private val items: List<LiveTvChannelBrowserCategory>
) : (Int) -> Any {
    /**
     * items[index] throws for an index outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
