/*
 * Resolved stream type and live flag, which together pick the buffer and timeout profiles.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackStreamContext(
    val type: ResolvedStreamType,
    val isLivePlayback: Boolean,
)
