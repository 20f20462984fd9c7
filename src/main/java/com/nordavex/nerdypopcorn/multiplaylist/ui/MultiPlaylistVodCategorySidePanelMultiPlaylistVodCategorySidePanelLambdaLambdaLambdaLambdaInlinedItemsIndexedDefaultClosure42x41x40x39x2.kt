package com.nordavex.nerdypopcorn.multiplaylist.ui

// Lazy list content type for the item at the given index; items have no content type.
internal class MultiPlaylistVodCategorySidePanelMultiPlaylistVodCategorySidePanelLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure42x41x40x39x2(
    private val items: List<MultiPlaylistVodMenuItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still runs so an out-of-range index throws here as it would when building the
        // key.
        items[index]
        return null
    }
}
