/*
 * Groups a league, an exact league string and a title as one matching input.
 */
package com.nordavex.nerdypopcorn.domain

data class SportsLeagueMatchInput(
    val league: String,
    val exactLeague: String,
    val title: String
)
