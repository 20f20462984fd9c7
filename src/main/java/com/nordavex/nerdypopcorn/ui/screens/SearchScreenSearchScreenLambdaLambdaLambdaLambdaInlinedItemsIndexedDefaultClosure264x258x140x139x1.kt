package com.nordavex.nerdypopcorn.ui.screens

/**
 * Item key for the given index, taken from the indexed key function.
 */
internal class SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any
{
    override fun invoke(index: Int): Any {
        // The index must be within items, or the lookup throws before the key function runs.
        return this.key.invoke(index, this.items[index])
    }
}
