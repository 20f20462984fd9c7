/*
 * Builds a map from sports genre value to league names. It first tries a catalog fetched from the
 * /sports/leagues endpoint and falls back to leagues found in cached event payloads. The fetch
 * catches any failure, logs it and yields an empty map, so a failed fetch and an empty catalog
 * both lead to the fallback. A non-empty catalog is returned as fetched, even when some of its
 * lists are empty.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal class MiddlewareSportsRepositoryLeagueNamesBySportClosure2(
    private val repository: MiddlewareSportsRepository
) : suspend (CoroutineScope) -> Map<String, List<String>> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, List<String>> {
        val catalog = repository.fetchLeagueCatalogDirect()
        if (catalog.isNotEmpty()) return catalog
        // Fall back to leagues seen in cached event payloads.
        val payloads = repository.responseCache?.readAllPayloads() ?: emptySequence()
        // Each qualifying event adds a (genre, league) pair. Leagues are grouped by genre,
        // deduplicated ignoring case with the first spelling kept, then sorted ignoring case, so
        // "NBA", "nba" and "ABA" give ["ABA", "NBA"].
        return payloads
            .flatMap { payload ->
                sequence {
                    val events = payload.optJSONArray("events") ?: return@sequence
                    for (index in 0 until events.length()) {
                        val event = events.optJSONObject(index) ?: continue
                        val league = event.optString("league").trim()
                        // Events are skipped when the league is empty or the literal "null", or
                        // when the id or title is blank.
                        if (
                            league.isEmpty() ||
                            league == "null" ||
                            event.optString("id").isBlank() ||
                            event.optString("title").isBlank()
                        ) continue
                        // A blank sport is passed as "other", and the league serves as the
                        // description when deriving the genre key.
                        yield(
                            sportsGenreValueForEvent(
                                title = event.optString("title"),
                                sport = event.optString("sport").ifBlank { "other" },
                                description = league
                            ) to league
                        )
                    }
                }
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, leagues) ->
                leagues
                    .distinctBy { it.lowercase(Locale.ROOT) }
                    .sortedBy { it.lowercase(Locale.ROOT) }
            }
    }
}

/**
 * Each key of the leagues object is kept with its trimmed, non-empty names. A missing leagues
 * object gives an empty map, and a value that is not an array gives an empty list.
 */
private suspend fun MiddlewareSportsRepository.fetchLeagueCatalogDirect(): Map<String, List<String>> = kotlin.runCatching {
    val payload = getJson("/sports/leagues", emptyList())
    val leagues = payload.optJSONObject("leagues") ?: JSONObject()
    buildMap {
        val keys = leagues.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val array = leagues.optJSONArray(key) ?: JSONArray()
            val names = buildList {
                for (index in 0 until array.length()) {
                    val name = array.optString(index).trim()
                    if (name.isNotEmpty()) add(name)
                }
            }
            put(key, names)
        }
    }
}.getOrElse { error ->
    Log.w("SportsRepository", "sports_league_catalog_fetch_failed", error)
    emptyMap()
}
