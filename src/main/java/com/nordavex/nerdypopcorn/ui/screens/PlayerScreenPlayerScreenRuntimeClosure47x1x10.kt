/*
 * Predicate that reports whether a menu or overlay blocks playback, by asking
 * isBlockingPlaybackOverlayOrMenuOpen with the VOD flag, the UI state and the recent, channel
 * browser and sports overlay flags.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class PlayerScreenPlayerScreenRuntimeClosure47x1x10(
    internal val isVodPlayback: Boolean,
    internal val state: State<MainUiState>,
    internal val recentOverlayVisible: MutableState<Boolean>,
    internal val liveChannelBrowserVisible: MutableState<Boolean>,
    internal val liveSportsOverlayVisible: MutableState<Boolean>,
) : () -> Boolean {
        /**
         * Each call re-evaluates, passing the State holders themselves rather than their values.
         */
        override fun invoke(): Boolean = isBlockingPlaybackOverlayOrMenuOpen(
            isVodPlayback = isVodPlayback,
            state = state,
            recentOverlayVisible = recentOverlayVisible,
            liveChannelBrowserVisible = liveChannelBrowserVisible,
            liveSportsOverlayVisible = liveSportsOverlayVisible,
        )
    }
