package com.nordavex.nerdypopcorn.ui.settings

/** Maps an index to the key of the item at that index. */
class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure92x91x83x47x38x37x2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items; the key must be unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
