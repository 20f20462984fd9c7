/*
 * Holds integer event counts: the total, live and upcoming buckets, PPV events, certainty levels
 * and time-source tallies.
 */
package com.nordavex.nerdypopcorn.data

data class SportsEventsSummary(
    val totalEvents: Int,
    val liveNow: Int,
    val startingSoon: Int,
    val upcomingToday: Int,
    val tomorrow: Int,
    val ppvEvents: Int,
    val confirmed: Int,
    val likely: Int,
    val possible: Int,
    val unverified: Int,
    val providerTimeUnreliable: Int,
    val internetTimeUsed: Int
)
