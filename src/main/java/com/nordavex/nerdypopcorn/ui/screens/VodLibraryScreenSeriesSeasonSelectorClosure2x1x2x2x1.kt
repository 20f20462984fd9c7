/*
 * Binds a season number to a selection callback so that running the no-argument action reports
 * that season.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenSeriesSeasonSelectorClosure2x1x2x2x1(
    private val onSeasonSelected: (Int) -> Unit,
    private val seasonNumber: Int
) : () -> Unit {
    override fun invoke() = onSeasonSelected.invoke(seasonNumber)
}
