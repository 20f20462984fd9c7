/*
 * Copies a request with a new start position clamped at zero, so -5000 becomes 0; live requests
 * that are not catch-up come back unchanged.
 */
@file:JvmName("PlaybackRequestKt")

package com.nordavex.nerdypopcorn.player

fun PlaybackRequest.withBackgroundResumePosition(positionMillis: Long): PlaybackRequest {
    if (isLiveTv && !isCatchupArchive) return this
    return copy(startPositionMillis = positionMillis.coerceAtLeast(0L))
}
