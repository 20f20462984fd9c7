/*
 * Holds one immutable snapshot of everything the VOD library screen reads: settings, source
 * categories, per-category movie and series lists with their counts, watch history, load and
 * metadata-enrichment progress, continue-watching items, raw playback progress, and multi-playlist
 * source sections.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodLoadState
import com.nordavex.nerdypopcorn.data.VodMetadataEnrichmentProgress
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceSection
import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * As a data class, it compares equal only when every field matches, and copy() gives a changed
 * snapshot without touching this one. Count maps take Int?, so a category key can be present while
 * its count is null. Movie and episode progress is kept twice, once keyed by Int id and once by
 * String qualified key, so both maps must be updated together.
 */
internal data class VodLibraryFlowState(
    val appSettings: AppSettings,
    val sourceCategories: List<VodCategory>,
    val movieItemsByCategory: Map<String, List<MovieSummary>>,
    val seriesItemsByCategory: Map<String, List<SeriesSummary>>,
    val movieItemCountsByCategory: Map<String, Int?>,
    val seriesItemCountsByCategory: Map<String, Int?>,
    val movieHistory: List<MovieSummary>,
    val seriesHistory: List<SeriesSummary>,
    val loadState: VodLoadState,
    val metadataEnrichmentProgress: VodMetadataEnrichmentProgress,
    val baseContinueWatching: List<ContinueWatchingItem>,
    val rawMovieProgressById: Map<Int, VodPlaybackProgress.Movie>,
    val rawEpisodeProgressById: Map<Int, VodPlaybackProgress.Episode>,
    val rawMovieProgressByQualifiedKey: Map<String, VodPlaybackProgress.Movie>,
    val rawEpisodeProgressByQualifiedKey: Map<String, VodPlaybackProgress.Episode>,
    val multiPlaylistSourceSections: List<MultiPlaylistVodSourceSection>,
)
