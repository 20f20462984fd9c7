/*
 * Gathers the inputs a player screen starts from: a prepared channel-browser catalog, an access
 * flag, request version counters, a back-navigation cutoff time and optional surface, session and
 * multi-view state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.player.SportsMultiViewLaunch

/**
 * playerSurface, retainedSessionState and initialSportsMultiViewLaunch may each be null; the
 * surface lambda receives the Player, a FocusRequester, a Modifier and a Boolean.
 */
internal class PlayerScreenEntry(
    val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog,
    val fullAccessEnabled: Boolean,
    val initialLiveInfoOverlayRequestVersion: Long,
    val suppressBackNavigationUntilElapsedMillis: Long,
    val lifecycleResumeRequestVersion: Long,
    val playerSurface: (@Composable (Player, FocusRequester, Modifier, Boolean) -> Unit)?,
    val playerSurfaceBehindContent: Boolean,
    val retainedSessionState: PlayerSessionState?,
    val initialSportsMultiViewLaunch: SportsMultiViewLaunch?
)
