/*
 * Suspend lambda that takes the channel, movie, series and sports genre lists and the settings.
 * Its body is empty, so a call has no effect beyond completing.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.settings.AppSettings

internal class NerdyPopcornAppNerdyPopcornAppClosure15x1x1 :
    suspend (List<Channel>, List<MovieSummary>, List<SeriesSummary>, List<SportsGenreOption>, AppSettings) -> Unit {

    override suspend fun invoke(
        channels: List<Channel>,
        movies: List<MovieSummary>,
        series: List<SeriesSummary>,
        sportsGenres: List<SportsGenreOption>,
        settings: AppSettings
    ) {
        // The values are ignored; only the emission matters.
    }
}
