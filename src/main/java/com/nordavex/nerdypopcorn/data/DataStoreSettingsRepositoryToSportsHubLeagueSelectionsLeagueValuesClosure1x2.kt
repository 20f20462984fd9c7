/*
 * Predicate that keeps only strings with at least one non-whitespace character.
 */
package com.nordavex.nerdypopcorn.data

internal object DataStoreSettingsRepositoryToSportsHubLeagueSelectionsLeagueValuesClosure1x2 : (String) -> Boolean {
    override fun invoke(p1: String): Boolean = p1.isNotBlank()
}
