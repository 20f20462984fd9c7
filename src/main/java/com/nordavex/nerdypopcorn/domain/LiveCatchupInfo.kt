package com.nordavex.nerdypopcorn.domain

/**
 * Catch-up details of a live channel.
 */
data class LiveCatchupInfo(
    val durationDays: Int?,
    val source: String?
)
