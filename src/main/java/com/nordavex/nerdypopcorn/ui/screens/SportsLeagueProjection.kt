/*
 * Bundles a source id, a sport, a set of exclusions, event groups and league options into one
 * private value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.SportsLeagueOption

private data class SportsLeagueProjection(
    val sourceId: String?,
    val sport: String,
    val exclusions: Set<String>,
    val groups: List<SportsEventGroup>,
    val options: List<SportsLeagueOption>,
)
