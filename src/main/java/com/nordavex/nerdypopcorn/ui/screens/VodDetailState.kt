/*
 * The sealed hierarchy lets a when expression cover every detail case without an else branch.
 * Movie and Series each carry their own related list, related-loading flag and trailer state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary

/** Detail state of a VOD item: nothing, a movie or a series. */
internal sealed interface VodDetailState {
    data object None : VodDetailState

    data class Movie(
        val movie: MovieDetail,
        val related: List<MovieSummary>,
        val relatedLoading: Boolean,
        val trailerState: VodTrailerUiState,
    ) : VodDetailState

    /**
     * Unlike Movie, also holds episodesLoading, so episode loading is flagged apart from related
     * items.
     */
    data class Series(
        val series: SeriesDetail,
        val related: List<SeriesSummary>,
        val relatedLoading: Boolean,
        val episodesLoading: Boolean,
        val trailerState: VodTrailerUiState,
    ) : VodDetailState
}
