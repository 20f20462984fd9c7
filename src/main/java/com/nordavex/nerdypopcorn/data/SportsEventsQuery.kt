package com.nordavex.nerdypopcorn.data

/**
 * Query used to request sports events.
 */
data class SportsEventsQuery(
    val timeZone: String,
    val window: String = "week",
    val sport: String = "all",
    val includePpv: Boolean = true,
    val ppvOnly: Boolean = false,
    val includeUnverified: Boolean = true,
    val limit: Int = 1000,
    val sourceId: String? = null
)
