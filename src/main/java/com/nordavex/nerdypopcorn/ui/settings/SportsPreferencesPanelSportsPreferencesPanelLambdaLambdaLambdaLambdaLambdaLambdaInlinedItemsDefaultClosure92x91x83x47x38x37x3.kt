package com.nordavex.nerdypopcorn.ui.settings

/** Maps an index to the content type of the item at that index. */
class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure92x91x83x47x38x37x3(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
