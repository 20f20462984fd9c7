/*
 * Holds one live game snapshot: the scores are strings, not numbers, and the logo URLs and
 * progress may be null.
 */
package com.nordavex.nerdypopcorn.data

data class SportsLiveScore(
    val id: String,
    val sport: String,
    val league: String,
    val title: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeScore: String,
    val awayScore: String,
    val homeLogoUrl: String?,
    val awayLogoUrl: String?,
    val status: String,
    val progress: String?
)
