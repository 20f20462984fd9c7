package com.nordavex.nerdypopcorn.ui.screens

/** Lazy list content type: every item shares the default (null) type. */
internal class SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x2<TItem>(
    private val items: List<TItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still indexes the list, so an out-of-range index throws rather than returning null.
        items[index]
        return null
    }
}
