/*
 * Holds the outcome of startup loading: item counts, whether the playlist and guide were refreshed
 * or cached, and optional warning text.
 */
package com.nordavex.nerdypopcorn.data

data class StartupLoadingResult(
    val channelCount: Int,
    val movieCount: Int = 0,
    val tvShowCount: Int = 0,
    val playlistRefreshed: Boolean,
    val epgRefreshRequested: Boolean,
    val usedCachedPlaylist: Boolean,
    val playlistRefreshScheduled: Boolean = false,
    val playlistChanged: Boolean = false,
    val playlistWarning: String? = null,
    val epgWarning: String? = null
)
