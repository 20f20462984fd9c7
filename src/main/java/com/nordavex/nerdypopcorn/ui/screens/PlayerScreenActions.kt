package com.nordavex.nerdypopcorn.ui.screens

import functions.Action
import functions.OneArgCallback

/**
 * Holds every callback the player screen can raise, so the screen never navigates or changes
 * playback itself. Callers supply all of them; none is nullable.
 */
internal class PlayerScreenActions(
    val exitPlayer: Action,
    val openGuide: Action,
    val openSearch: Action,
    val openFavorites: Action,
    val openMainMenu: Action,
    val openSettings: Action,
    val replacePlaybackRequest: OneArgCallback,
    val playPreviousLiveChannel: Action,
    val playAdjacentLiveChannel: OneArgCallback,
    val playNumericLiveChannel: OneArgCallback,
    val playbackStable: OneArgCallback,
    val vodProgressPersisted: OneArgCallback,
    val vodSeriesEnded: OneArgCallback,
    val exitApp: Action,
    val initialSportsMultiViewConsumed: OneArgCallback
)
