package com.nordavex.nerdypopcorn.ui

import callbacks.Action
import callbacks.OneArgCallback

/**
 * Bundles the player's navigation and playback callbacks so they travel as one value; as a data
 * class, equality compares every callback, so a new lambda instance makes it unequal.
 */
internal data class NerdyPlayerDestinationActions(
    val onSportsMultiViewConsumed: OneArgCallback,
    val onExitPlayer: Action,
    val onOpenGuide: Action,
    val onOpenSearch: Action,
    val onOpenFavorites: Action,
    val onOpenMainMenu: Action,
    val onOpenSettings: Action,
    val onReplacePlaybackRequest: OneArgCallback,
    val onPlayPreviousLiveChannel: Action,
    val onPlayAdjacentLiveChannel: OneArgCallback,
    val onPlayNumericLiveChannel: OneArgCallback,
    val onPlaybackStable: OneArgCallback,
    val onVodProgressPersisted: OneArgCallback,
    val onVodSeriesEnded: OneArgCallback,
    val onExitApp: Action,
)
