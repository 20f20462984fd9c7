/*
 * Bundles player callbacks into one value, covering exit and menu navigation, live channel
 * switching, playback replacement and VOD progress or series-end events.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.player.PlaybackRequest

/**
 * As a data class, equality compares each lambda field by reference, so instances built from
 * freshly created lambdas never equal earlier ones even when they behave identically.
 */
internal data class NerdyPlayerDestinationActions(
    val onSportsMultiViewConsumed: (Long) -> Unit,
    val onExitPlayer: () -> Unit,
    val onOpenGuide: () -> Unit,
    val onOpenSearch: () -> Unit,
    val onOpenFavorites: () -> Unit,
    val onOpenMainMenu: () -> Unit,
    val onOpenSettings: () -> Unit,
    val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    val onPlayPreviousLiveChannel: () -> Unit,
    val onPlayAdjacentLiveChannel: (Int) -> Unit,
    val onPlayNumericLiveChannel: (Int, () -> Unit) -> Unit,
    val onPlaybackStable: (Channel) -> Unit,
    val onVodProgressPersisted: (VodPlaybackMetadata) -> Unit,
    val onVodSeriesEnded: (VodPlaybackMetadata.Episode) -> Unit,
    val onExitApp: () -> Unit,
)
