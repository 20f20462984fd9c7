/*
 * Pairs the league options with their artwork metadata, keyed by String, for settings screens.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.domain.SportsLeagueOption

data class PreparedSportsLeagues(
    val options: List<SportsLeagueOption>,
    val artwork: Map<String, SportsLeagueMetadata>,
)
