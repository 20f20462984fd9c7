/*
 * Immutable value for one player error retry: id, attempt count, error code name, delay, optional
 * playback request, stream URL, media id and live start time.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.player.PlaybackRequest

data class PlayerErrorRetryRequest(
    val id: Long,
    val attempt: Int,
    val errorCodeName: String,
    val delayMillis: Long,
    val isVodPlayback: Boolean,
    val request: PlaybackRequest?,
    val streamUrl: String,
    val mediaId: String,
    val livePlaybackStartedAtMillis: Long
)
