/*
 * Suspending action that adds the captured series to favorites for the active source, or removes
 * it, depending on the toggle.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.toSummary
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenClosure42x1x2x1(
    private val favoritesRepository: FavoritesRepository,
    private val activeSourceId: String,
    private val series: SeriesDetail
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The repository takes the summary form, so the conversion runs again on each invocation.
        val seriesItem = series.toSummary()
        favoritesRepository.toggleSeries(activeSourceId, seriesItem)
    }
}
