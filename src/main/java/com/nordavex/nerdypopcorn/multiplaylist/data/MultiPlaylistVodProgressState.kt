/*
 * Declares the combined playback state across playlists as StateFlows: continue-watching lists and
 * progress maps for episodes and movies, histories for movies and series, and whether
 * multi-playlist mode is on.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import kotlinx.coroutines.flow.StateFlow

/**
 * Each value gives a combined view across playlists; multiPlaylistEnabled exposes the mode flag.
 */
interface MultiPlaylistVodProgressState {
    val combinedEpisodeContinueWatching: StateFlow<List<ContinueWatchingItem.Episode>>

    val combinedEpisodeProgressByKey: StateFlow<Map<String, VodPlaybackProgress.Episode>>

    val combinedMovieContinueWatching: StateFlow<List<ContinueWatchingItem.Movie>>

    val combinedMovieHistory: StateFlow<List<MovieSummary>>

    val combinedMovieProgressByKey: StateFlow<Map<String, VodPlaybackProgress.Movie>>

    val combinedSeriesHistory: StateFlow<List<SeriesSummary>>

    /**
     * Being a StateFlow, it always has a current value, and readers see every change of the mode.
     */
    val multiPlaylistEnabled: StateFlow<Boolean>
}
