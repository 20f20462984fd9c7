package com.nordavex.nerdypopcorn.ui.settings

/** Maps an index to the key of the item at that index, given both index and item. */
class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure92x91x83x82x73x72x1(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
