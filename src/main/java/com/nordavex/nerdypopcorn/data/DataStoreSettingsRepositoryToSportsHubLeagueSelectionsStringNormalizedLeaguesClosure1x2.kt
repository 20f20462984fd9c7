/*
 * Filter predicate that rejects empty or whitespace-only strings, the same rule as the
 * league-values predicate.
 */
package com.nordavex.nerdypopcorn.data

internal object DataStoreSettingsRepositoryToSportsHubLeagueSelectionsStringNormalizedLeaguesClosure1x2 : (String) -> Boolean {
    override fun invoke(p1: String): Boolean = p1.isNotBlank()
}
