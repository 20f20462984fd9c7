/*
 * Reports whether VOD content is ready to show. Movies and series are checked separately, and each
 * side needs READY status plus at least one non-empty category list; the two results are ORed
 * together.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.VodLoadState
import com.nordavex.nerdypopcorn.data.VodLoadStatus
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class NerdyPopcornAppNerdyPopcornAppClosure17x1x1 :
    suspend (VodLoadState, VodLoadState, Map<String, List<MovieSummary>>, Map<String, List<SeriesSummary>>) -> Boolean {

    override suspend fun invoke(
        moviesState: VodLoadState,
        seriesState: VodLoadState,
        moviesByCategory: Map<String, List<MovieSummary>>,
        seriesByCategory: Map<String, List<SeriesSummary>>,
    ): Boolean {
        // READY with only empty lists, or with an empty map, still gives false, because any over
        // no values is false.
        val readyMovies = moviesState.status == VodLoadStatus.READY &&
            moviesByCategory.values.any { it.isNotEmpty() }
        val readySeries = seriesState.status == VodLoadStatus.READY &&
            seriesByCategory.values.any { it.isNotEmpty() }
        return readyMovies || readySeries
    }
}
