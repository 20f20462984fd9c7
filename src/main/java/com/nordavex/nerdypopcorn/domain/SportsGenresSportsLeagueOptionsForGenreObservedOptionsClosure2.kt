/*
 * Function object that maps a league name to a SportsLeagueOption through
 * observedSportsLeagueOption, returning null when that call does.
 */
package com.nordavex.nerdypopcorn.domain

internal object SportsGenresSportsLeagueOptionsForGenreObservedOptionsClosure2 : (String) -> SportsLeagueOption? {
    override fun invoke(league: String): SportsLeagueOption? = observedSportsLeagueOption(league)
}
