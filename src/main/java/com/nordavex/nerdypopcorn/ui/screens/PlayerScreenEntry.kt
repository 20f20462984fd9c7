package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.player.SportsMultiViewLaunch
import functions.ThreeArgFunction

/**
 * Startup inputs for the player screen. The surface and retained session state may be null. Back
 * navigation stays suppressed until the elapsed-time clock reaches the given millisecond value.
 */
internal class PlayerScreenEntry(
    val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog,
    val fullAccessEnabled: Boolean,
    val initialLiveInfoOverlayRequestVersion: Long,
    val suppressBackNavigationUntilElapsedMillis: Long,
    val lifecycleResumeRequestVersion: Long,
    val playerSurface: ThreeArgFunction?,
    val playerSurfaceBehindContent: Boolean,
    val retainedSessionState: PlayerSessionState?,
    val initialSportsMultiViewLaunch: SportsMultiViewLaunch?
)
