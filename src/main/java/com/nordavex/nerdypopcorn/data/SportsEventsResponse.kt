/*
 * Bundles a list of sports events with their summary counts, the generation time and a
 * time-to-live in seconds.
 */
package com.nordavex.nerdypopcorn.data

/**
 * The last six fields have defaults, so callers may leave them out.
 */
data class SportsEventsResponse(
    val generatedAt: String,
    val ttlSeconds: Int,
    val timeZone: String,
    val summary: SportsEventsSummary,
    val events: List<SportsEvent>,
    val sourceKey: String = "",
    val refreshing: Boolean = false,
    val retryAfterSeconds: Int = 0,
    val fromCache: Boolean = false,
    val sourceUnavailable: Boolean = false,
    val matchingPending: Boolean = false
)
