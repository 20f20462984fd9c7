/*
 * Parses league metadata JSON into SportsLeagueMetadata entries, then pairs those entries with the
 * league options offered for each favorite sport. The entries are grouped by sport, and each
 * option is matched to at most one entry. The options and a value-keyed artwork map are kept
 * together per sport.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.domain.favoriteSportsGenreOptions
import com.nordavex.nerdypopcorn.domain.sportsLeagueOptionsForGenre

import org.json.JSONObject

internal fun parseSportsLeagueMetadata(json: String): List<SportsLeagueMetadata> {
    // A missing leagues array, or a missing id, sport or name, makes org.json throw, so one bad
    // entry fails the whole parse.
    val leagues = JSONObject(json).getJSONArray("leagues")
    return buildList {
        for (index in 0 until leagues.length()) {
            val league = leagues.getJSONObject(index)
            add(
                SportsLeagueMetadata(
                    id = league.getString("id"),
                    sport = league.getString("sport"),
                    name = league.getString("name"),
                    logo = league.optString("logo").takeIf { it.startsWith("https://") },
                    country = league.optString("country").takeIf { it != "null" }.orEmpty(),
                    gender = league.optString("gender").takeIf { it != "null" }.orEmpty(),
                ),
            )
        }
    }
}

internal fun prepareSportsLeagues(
    observed: Map<String, List<String>>,
    metadata: List<SportsLeagueMetadata>,
): Map<String, PreparedSportsLeagues> {
    val metadataMap = metadata.groupBy(SportsLeagueMetadata::sport)
    val leagues = favoriteSportsGenreOptions
    // Every favorite sport gets an entry, even one with no observed names or metadata.
    return leagues.associate { sp ->
        val observedNames = observed[sp.value] ?: emptyList<String>()
        val contextsByName = sportsLeagueOptionsForGenre(sp.value, observedNames)

        val sportLeagues = metadataMap[sp.value].orEmpty()
        // If two leagues share a name, the later one wins this lookup.
        val sportLeaguesByName = sportLeagues.associateBy(SportsLeagueMetadata::name)

        // Exact name match first, then the first league whose name matches the option.
        val metadataByValue = contextsByName.mapNotNull { ctx ->
            val m = sportLeaguesByName[ctx.label] ?: sportLeagues.find { ctx.matchesEvent(it.name, null) }
            // Options with no matching entry stay in options but get no artwork.
            if (m != null) ctx.value to m else null
        }.toMap()

        sp.value to PreparedSportsLeagues(
            options = contextsByName,
            artwork = metadataByValue,
        )
    }
}
