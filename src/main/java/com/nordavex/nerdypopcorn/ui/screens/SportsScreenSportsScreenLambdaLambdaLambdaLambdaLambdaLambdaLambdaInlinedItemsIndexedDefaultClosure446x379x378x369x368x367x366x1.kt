/*
 * Builds a lazy grid item key for an index by passing that index and the event group stored there
 * to key.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x1(
    private val key: (Int, SportsEventGroup) -> Any,
    private val items: List<SportsEventGroup>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key.invoke(
        index,
        items[index]
    )
}
