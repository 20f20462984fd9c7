/*
 * Turns a list index into an item key by passing the index and the event group at that index to
 * the given key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x1(
    private val key: (Int, SportsEventGroup) -> Any,
    private val items: List<SportsEventGroup>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
