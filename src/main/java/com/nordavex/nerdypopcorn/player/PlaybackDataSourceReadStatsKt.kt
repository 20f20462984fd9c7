/*
 * Collects read stats only for live playback whose stream type is adaptive or a live transport.
 */
@file:JvmName("PlaybackDataSourceReadStatsKt")

package com.nordavex.nerdypopcorn.player

fun shouldCollectPlaybackReadStats(streamContext: PlaybackStreamContext): Boolean {
    return streamContext.isLivePlayback && streamContext.type.isAdaptiveOrLiveTransport()
}
