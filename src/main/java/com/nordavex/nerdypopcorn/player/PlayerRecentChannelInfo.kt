/*
 * Pairs a channel with its last programme title and watch time.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.domain.Channel

data class PlayerRecentChannelInfo(
    val channel: Channel,
    val programTitle: String?,
    val watchedAtEpochMillis: Long,
)
