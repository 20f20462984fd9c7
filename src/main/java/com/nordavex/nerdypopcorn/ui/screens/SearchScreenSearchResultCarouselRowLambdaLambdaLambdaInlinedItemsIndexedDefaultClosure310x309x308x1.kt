package com.nordavex.nerdypopcorn.ui.screens

/** Lazy list key for the item at the given index. */
internal class SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x1<TItem>(
    private val key: (Int, TItem) -> Any,
    private val items: List<TItem>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; keys must stay unique across
     * the list.
     */
    override fun invoke(index: Int): Any = key.invoke(
        index,
        items[index],
    )
}
