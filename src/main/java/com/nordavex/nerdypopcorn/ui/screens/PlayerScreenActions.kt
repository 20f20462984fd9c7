/*
 * Groups the callbacks the player screen calls to leave playback, open other screens, switch live
 * channels, replace the playback request and report stable playback, VOD progress or series end.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * Holds only function-typed properties and no logic. playNumericLiveChannel takes a channel number
 * plus a second callback, and playAdjacentLiveChannel takes a single Int.
 */
internal class PlayerScreenActions(
    val exitPlayer: () -> Unit,
    val openGuide: () -> Unit,
    val openSearch: () -> Unit,
    val openFavorites: () -> Unit,
    val openMainMenu: () -> Unit,
    val openSettings: () -> Unit,
    val replacePlaybackRequest: (PlaybackRequest) -> Unit,
    val playPreviousLiveChannel: () -> Unit,
    val playAdjacentLiveChannel: (Int) -> Unit,
    val playNumericLiveChannel: (Int, () -> Unit) -> Unit,
    val playbackStable: (Channel) -> Unit,
    val vodProgressPersisted: (VodPlaybackMetadata) -> Unit,
    val vodSeriesEnded: (VodPlaybackMetadata.Episode) -> Unit,
    val exitApp: () -> Unit,
    val initialSportsMultiViewConsumed: (Long) -> Unit
)
