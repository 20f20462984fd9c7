/*
 * Picks the sports events to show. Diamond League athletics events are always dropped. The rest
 * are kept only when their genre matches the selected sport (or the selection is "all") and the
 * hub settings allow them. Settings answers are cached for one call, so repeated genre and league
 * pairs query settings once.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import com.nordavex.nerdypopcorn.settings.SportsHubSettings

/**
 * After lowercasing, each run of other characters becomes one space, so "Wanda-Diamond__League"
 * turns into "wanda diamond league".
 */
private val leagueNameSeparators = Regex("[^a-z0-9]+")

private val diamondLeagueNames = setOf(
    "diamond league",
    "iaaf diamond league",
    "wanda diamond league"
)

private val athleticsSportNames = setOf(
    "athletics",
    "track",
    "track and field",
    "track & field"
)

internal fun SportsEvent.isExcludedDiamondLeagueEvent(): Boolean {
    val leagueName = league.orEmpty()
        .lowercase()
        .replace(leagueNameSeparators, " ")
        .trim()
    if (leagueName in diamondLeagueNames) return true

    val sportName = sport.trim().lowercase()
    // A bare "dl" league counts only for athletics sports. For example, league "DL" with sport "
    // Track " is excluded.
    return leagueName == "dl" && sportName in athleticsSportNames
}

internal fun visibleSportsEvents(
    events: List<SportsEvent>,
    selectedSport: String,
    settings: SportsHubSettings
): List<SportsEvent> {
    // Settings decisions cached per genre and league, or per title when the league is blank
    val filterCache = HashMap<String, Boolean>()
    return events
        .filterNot { it.isExcludedDiamondLeagueEvent() }
        .filter { event ->
            val genre = sportsGenreValueForEvent(event.title, event.sport, event.league)
            if (selectedSport != "all" && genre != selectedSport) return@filter false

            val leagueKey = event.league.orEmpty().trim().lowercase()
            // A blank league keys on the title, so unrelated league-less events with different
            // titles get separate settings checks.
            val cacheKey = if (leagueKey.isNotEmpty()) {
                "${genre}|$leagueKey"
            } else {
                "${genre}|title:${event.title.trim().lowercase()}"
            }
            filterCache.getOrPut(cacheKey) {
                settings.allowsEvent(genre, event.league, event.title)
            }
        }
}
