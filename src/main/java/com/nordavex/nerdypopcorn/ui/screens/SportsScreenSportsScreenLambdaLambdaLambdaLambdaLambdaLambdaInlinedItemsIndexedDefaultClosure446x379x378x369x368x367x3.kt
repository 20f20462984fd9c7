package com.nordavex.nerdypopcorn.ui.screens

/**
 * Content type lookup for each item of the indexed grid.
 */
internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x3(
    private val items: List<SportsEventGroup>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // The lookup is kept so an out-of-range index fails here as well.
        items[index]
        // Every event group shares the default content type.
        return null
    }
}
