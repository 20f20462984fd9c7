package com.nordavex.nerdypopcorn.data

/**
 * A channel candidate for a sports event.
 */
data class SportsEventChannel(
    val channelId: String,
    val channelName: String,
    val channelLogoUrl: String?,
    val categoryName: String?,
    val isPpv: Boolean,
    val confidence: String,
    val matchedBy: List<String>,
    val source: String
)
