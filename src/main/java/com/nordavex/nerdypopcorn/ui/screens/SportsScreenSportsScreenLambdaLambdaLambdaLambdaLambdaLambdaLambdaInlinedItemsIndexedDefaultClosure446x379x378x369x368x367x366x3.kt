package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x3(
    private val items: List<SportsEventGroup>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        // Every event group shares the default content type.
        return null
    }
}
