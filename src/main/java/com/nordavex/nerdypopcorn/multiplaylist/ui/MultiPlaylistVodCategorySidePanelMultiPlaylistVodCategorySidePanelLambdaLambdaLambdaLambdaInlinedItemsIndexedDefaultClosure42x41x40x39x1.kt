package com.nordavex.nerdypopcorn.multiplaylist.ui

// Lazy list key for the item at the given index.
internal class MultiPlaylistVodCategorySidePanelMultiPlaylistVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure42x41x40x39x1(
    private val key: (Int, MultiPlaylistVodMenuItem) -> Any,
    private val items: List<MultiPlaylistVodMenuItem>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if index is outside items, so the list size must match the
     * count the lazy list was given.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
