/*
 * Describes what media an event can show: a single logo, or home and away logos with an optional
 * league logo.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal sealed interface SportsEventMediaCandidate {
    data class SingleLogo(val url: String) : SportsEventMediaCandidate
    data class TeamPair(
        val homeUrl: String,
        val leagueUrl: String?,
        val awayUrl: String
    ) : SportsEventMediaCandidate
}
