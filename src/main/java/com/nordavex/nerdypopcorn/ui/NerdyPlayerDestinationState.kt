/*
 * Bundles the playback request, multi-view launch, access flag, version counters, back-suppression
 * deadline, surface flag and progress state into one immutable value.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.data.GlobalProgressState
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.SportsMultiViewLaunch

/**
 * As a data class, two states with equal fields compare equal, and either launch input may be
 * null.
 */
internal data class NerdyPlayerDestinationState(
    val playbackRequest: PlaybackRequest?,
    val sportsMultiViewLaunch: SportsMultiViewLaunch?,
    val fullAccessEnabled: Boolean,
    val initialLiveInfoOverlayRequestVersion: Long,
    val suppressBackNavigationUntilElapsedMillis: Long,
    val lifecycleResumeRequestVersion: Long,
    val stableLivePlayerSurfaceActive: Boolean,
    val globalProgressState: GlobalProgressState,
)
