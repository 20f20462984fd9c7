/*
 * Forwards each Int it receives, as score, to revealMoreLatestSeries together with the two state
 * holders captured at construction, so every call works on the same count and list states.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x11x2x1(
    private val visibleLatestSeriesCountState: MutableState<Int>,
    private val latestSeriesState: MutableState<List<SeriesSummary>>,
) : (Int) -> Unit {
    override fun invoke(score: Int) {
        revealMoreLatestSeries(visibleLatestSeriesCountState, latestSeriesState, score)
    }
}
