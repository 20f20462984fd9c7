/*
 * Immutable holder tying a playlist's live channel to an EPG source, cache id, match details and
 * priority.
 */
package com.nordavex.nerdypopcorn.multiepg

data class MultiEpgChannelOwner(
    val playlistSourceId: String,
    val liveChannelId: String,
    val epgSourceId: String,
    val cacheSourceId: String,
    val matchMethod: String,
    val matchConfidence: Int,
    val priority: Int
)
