/*
 * Groups twelve dependencies used around the player screen into one immutable holder with
 * read-only properties, so they can travel together as a single value. It has no behavior, shared
 * state or call order of its own; the ten repository properties are non-null, while the last two
 * are declared nullable.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController
import com.nordavex.nerdypopcorn.recording.RecordingRepository

internal class PlayerScreenRepositories(
    val channelLibrary: ChannelLibraryRepository,
    val liveTv: LiveTvRepository,
    val epg: EpgRepository,
    val settings: SettingsRepository,
    val vodProgress: VodProgressRepository,
    val vod: VodRepository,
    val liveQualityBadge: LiveQualityBadgeRepository,
    val sports: SportsRepository,
    val recording: RecordingRepository,
    val multiPlaylistSectionState: MultiPlaylistSectionStateRepository,
    val workCoordinator: AppWorkCoordinator?,
    val playbackSurfaceCompatibilityController: PlaybackSurfaceCompatibilityController?
)
