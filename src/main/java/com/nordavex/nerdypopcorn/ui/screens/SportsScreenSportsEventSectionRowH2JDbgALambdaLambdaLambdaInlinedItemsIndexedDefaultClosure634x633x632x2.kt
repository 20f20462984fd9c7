package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x2(
    private val items: List<SportsEventGroup>,
) : (Int) -> Any? {

    // Items have no content type; the item lookup is still evaluated.
    override fun invoke(index: Int): Any? {
        // The lookup keeps an out-of-range index throwing, as the key lookup does.
        items[index]
        // Every item reports the same null content type.
        return null
    }
}
