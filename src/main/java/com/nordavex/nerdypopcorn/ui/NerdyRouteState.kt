/*
 * Bundles the whole screen-routing state (current destination, settings, playback, per-section
 * navigation snapshots, focus counters, pending detail items and protected-destination PIN entry)
 * into one immutable value. Callers hold a snapshot of this state and produce new ones rather than
 * mutating fields, since every property is read-only.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * Because every property is a val with no default, each direct constructor call must pass every
 * field, so adding one breaks those calls, while copy calls keep compiling. The data-class equals
 * compares all properties, so a copy that only bumps a Long counter, such as guideOpenVersion from
 * 3 to 4, is unequal to the previous state even when nothing else changed. The class is internal,
 * so only this module can see it.
 */
internal data class NerdyRouteState(
    val destination: AppDestination,
    val settings: AppSettings,
    val sourceId: String?,
    val sourceLoaded: Boolean,
    val playbackRequest: PlaybackRequest?,
    val currentPlayingChannelId: String?,
    val currentlyPreviewingChannelId: String?,
    val guideOpenVersion: Long,
    val suppressGuideIdleAutoplay: Boolean,
    val guideExternalReturnAnchorChannelId: String?,
    val fullAccessEnabled: Boolean,
    val guideMenuReturnFocusVersion: Long,
    val stableLivePlayerSurfaceActive: Boolean,
    val sourceMenuReturnFocusVersion: Long,
    val favoritesMenuReturnFocusVersion: Long,
    val searchQuery: String,
    val searchRestoreFocusKey: String?,
    val searchNavigationSnapshot: SearchNavigationSnapshot?,
    val searchNavigationRestoreRequestVersion: Long,
    val searchMenuReturnFocusVersion: Long,
    val sportsNavigationSnapshot: SportsNavigationSnapshot?,
    val sportsNavigationRestoreRequestVersion: Long,
    val sportsMenuReturnFocusVersion: Long,
    val moviesEntryFocusRequestVersion: Long,
    val moviesNavigationSnapshot: VodNavigationSnapshot?,
    val moviesNavigationRestoreRequestVersion: Long,
    val pendingMovieDetailItem: MovieSummary?,
    val pendingMovieDetailFromSearch: Boolean,
    val tvShowsEntryFocusRequestVersion: Long,
    val tvShowsNavigationSnapshot: VodNavigationSnapshot?,
    val tvShowsNavigationRestoreRequestVersion: Long,
    val pendingSeriesDetailItem: SeriesSummary?,
    val pendingSeriesDetailFromSearch: Boolean,
    val settingsEntryFocusVersion: Long,
    val settingsMenuReturnFocusVersion: Long,
    val recordingsMenuReturnFocusVersion: Long,
    val settingsNavigationSnapshot: SettingsNavigationSnapshot?,
    val settingsNavigationRestoreRequestVersion: Long,
    val pendingProtectedDestination: AppDestination?,
    val protectedDestinationPinInput: String,
    val protectedDestinationPinError: String?,
    val globalProgressState: GlobalProgressState
)
