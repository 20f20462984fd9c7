/*
 * Pairs a channel with when it was watched, in epoch milliseconds; guide context is optional.
 */
package com.nordavex.nerdypopcorn.domain

data class RecentChannel(
    val channel: Channel,
    val watchedAtEpochMillis: Long,
    val guideContext: LiveGuideContext? = null
)
