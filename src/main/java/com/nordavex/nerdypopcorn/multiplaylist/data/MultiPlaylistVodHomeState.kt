/*
 * Groups movie and series home states with per-source sections into one VOD home snapshot; all
 * defaults give an empty, not-ready initial state.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

data class MultiPlaylistVodHomeState(
    val movies: MultiPlaylistVodContentHomeState<MovieSummary> = MultiPlaylistVodContentHomeState(),
    val series: MultiPlaylistVodContentHomeState<SeriesSummary> = MultiPlaylistVodContentHomeState(),
    val sourceSections: List<MultiPlaylistVodSourceSection> = emptyList(),
    val isReady: Boolean = false,
)
