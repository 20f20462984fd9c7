/*
 * Adapts a key function that takes an index and an episode into a lookup by index alone over a
 * fixed episode list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

internal class VodLibraryScreenSeriesSeasonEpisodeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1428x1427x1426x1(
    private val key: (Int, Episode) -> Any,
    private val items: List<Episode>
) : (Int) -> Any {
    override fun invoke(value: Int): Any = key.invoke(value, items[value])
}
