/*
 * Groups server sources, the primary and active source choices, app settings and per-key user
 * lists (favorites, recents, playback progress) into one value; `internal` limits its use to this
 * module.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * primarySourceId is the only nullable field; every list map is keyed by String, and the builder
 * of the snapshot decides what those keys mean.
 */
internal data class ManagedSetupRollbackSnapshot(
    val sources: Map<String, ManagedSourceSnapshot>,
    val primarySourceId: String?,
    val activeSourceIds: Set<String>,
    val settings: AppSettings,
    val collapsedSourceIds: Set<String>,
    val channelFavorites: Map<String, List<Channel>>,
    val recentChannels: Map<String, List<RecentChannel>>,
    val movieFavorites: Map<String, List<MovieSummary>>,
    val seriesFavorites: Map<String, List<SeriesSummary>>,
    val sportsGenreFavorites: Map<String, List<SportsGenreOption>>,
    val vodProgress: Map<String, List<VodPlaybackProgress>>,
)
