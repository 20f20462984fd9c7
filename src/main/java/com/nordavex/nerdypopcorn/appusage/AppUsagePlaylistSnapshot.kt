package com.nordavex.nerdypopcorn.appusage

/**
 * How many playlists are saved, in total and by kind.
 */
data class AppUsagePlaylistSnapshot(
    val total: Int = 0,
    val xtream: Int = 0,
    val m3u: Int = 0,
)
