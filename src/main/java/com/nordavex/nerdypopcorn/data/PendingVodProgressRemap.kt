/*
 * Holds one source's playback progress list plus an attempt count, defaulting to zero.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

internal data class PendingVodProgressRemap(
    val sourceId: String,
    val progress: List<VodPlaybackProgress>,
    val attempts: Int = 0,
)
