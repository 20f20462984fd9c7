/*
 * Decides whether a sports event belongs to this league option by checking its match terms against
 * the event's league or, failing that, its title. Inputs are trimmed and lowercased. In exact mode
 * a league must equal a term after SPORTS_LEAGUE_NON_ALNUM matches become spaces; otherwise any
 * term found as a substring counts.
 */
package com.nordavex.nerdypopcorn.domain

data class SportsLeagueOption(
    val label: String,
    val value: String,
    private val matchTerms: List<String>,
    private val requiresExactLeagueMatch: Boolean = false
) {
    private fun matchesTitle(title: String?): Boolean {
        val normalizedTitle = title.orEmpty().trim().lowercase()
        if (normalizedTitle.isEmpty()) return false
        return if (requiresExactLeagueMatch) {
            matchTerms.any { containsSportsLeagueTerm(normalizedTitle, it) }
        } else {
            matchTerms.any { normalizedTitle.contains(it) }
        }
    }

    /**
     * Substring mode is loose: the term "nba" matches the league "nba g league".
     */
    fun matches(league: String?): Boolean {
        val normalizedLeague = league.orEmpty().trim().lowercase()
        if (normalizedLeague.isEmpty()) return false
        return if (requiresExactLeagueMatch) {
            val normalizedExact = SPORTS_LEAGUE_NON_ALNUM.replace(normalizedLeague, " ").trim()
            matchTerms.any { normalizedExact == it }
        } else {
            matchTerms.any { normalizedLeague.contains(it) }
        }
    }

    fun matchesEvent(
        league: String?,
        title: String?
    ): Boolean {
        // A non-blank league decides alone, so the title is never consulted even when the league
        // fails to match.
        return if (!league.isNullOrBlank()) {
            matches(league)
        } else {
            matchesTitle(title)
        }
    }

    /**
     * Follows the same league-then-title order as matchesEvent, but uses the input fields as
     * given, with no trimming or lowercasing here.
     */
    internal fun matchesPrepared(input: SportsLeagueMatchInput): Boolean {
        return if (input.league.isNotEmpty()) {
            if (requiresExactLeagueMatch) {
                matchTerms.any { it == input.exactLeague }
            } else {
                matchTerms.any(input.league::contains)
            }
        } else if (input.title.isNotEmpty()) {
            if (requiresExactLeagueMatch) {
                matchTerms.any { containsSportsLeagueTerm(input.title, it) }
            } else {
                matchTerms.any(input.title::contains)
            }
        } else {
            false
        }
    }
}
