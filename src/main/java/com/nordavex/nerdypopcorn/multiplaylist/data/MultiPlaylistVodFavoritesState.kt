/*
 * Declares two StateFlows of favorites merged across playlists, one list of MovieSummary and one
 * of SeriesSummary.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import kotlinx.coroutines.flow.StateFlow

/**
 * Movies and series are combined across playlists in separate values.
 */
interface MultiPlaylistVodFavoritesState {
    val combinedFavoriteMovies: StateFlow<List<MovieSummary>>

    val combinedFavoriteSeries: StateFlow<List<SeriesSummary>>
}
