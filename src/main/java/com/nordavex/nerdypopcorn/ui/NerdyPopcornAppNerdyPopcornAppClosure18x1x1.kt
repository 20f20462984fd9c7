/*
 * Suspend callback over channel, movie and series lists whose body is empty, so invoking it
 * completes at once with no effect.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class NerdyPopcornAppNerdyPopcornAppClosure18x1x1 :
    suspend (List<Channel>, List<MovieSummary>, List<SeriesSummary>) -> Unit {

    // The lists themselves are not used; only the emission matters.
    override suspend fun invoke(
        channelsList: List<Channel>,
        moviesList: List<MovieSummary>,
        seriesList: List<SeriesSummary>,
    ) {
    }
}
