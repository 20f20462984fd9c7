package com.nordavex.nerdypopcorn.ui.screens

/**
 * Item content type for the given index; always null.
 */
internal class SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x2(
    private val items: List<Any?>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? {
        // The element is read even though it is unused, so an out-of-range index still throws
        // here.
        this.items[index]
        return null
    }
}
