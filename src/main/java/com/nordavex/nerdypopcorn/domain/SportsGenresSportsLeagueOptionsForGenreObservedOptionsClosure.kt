/*
 * Function object that checks whether a league name is selectable by passing it to
 * isSelectableObservedSportsLeague.
 */
package com.nordavex.nerdypopcorn.domain

internal object SportsGenresSportsLeagueOptionsForGenreObservedOptionsClosure : (String) -> Boolean {
    override fun invoke(league: String): Boolean = isSelectableObservedSportsLeague(league)
}
