/*
 * Gives a null content type for every episode index after reading the item there, which throws for
 * an index outside the list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Episode

internal class VodLibraryScreenSeriesSeasonEpisodeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1428x1427x1426x2(
    private val items: List<Episode>
) : (Int) -> Any? {
    override fun invoke(value: Int): Any? {
        items[value]
        return null
    }
}
