/*
 * Refreshes the event lists shown for each favorite sports genre and publishes them into a shared
 * Compose state map. It works in two passes. The first pass publishes cached results, keeping
 * current entries for genres that are still favorites. The second pass fetches each genre from the
 * network in turn and keeps polling while the response calls for it. On early exit the map is
 * written once; otherwise it is written twice, after the cache pass and after every genre
 * finishes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.SportsEventsQuery
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import kotlinx.coroutines.delay

private class FavoritesSportsRefreshLoader(
    private val sourceLoaded: Boolean,
    private val sportsRepository: SportsRepository,
    private val sportsTimezone: String,
    private val sourceId: String,
    private val favoriteSportsResponsesByGenre: androidx.compose.runtime.MutableState<Map<String, SportsEventsResponse>>,
    private val favoriteSportsGenres: State<
        List<SportsGenreOption>,
    >,
) {
    suspend fun refresh() {
        // If the source is not loaded or the repository is not configured, the map is cleared
        // instead of keeping stale entries.
        if (!sourceLoaded || !sportsRepository.isConfigured()) {
            favoriteSportsResponsesByGenre.value = emptyMap()
            return
        }
        // This drops blank values and "all" and removes duplicates while keeping the original
        // order, so each genre is queried once.
        val genres = favoriteSportsGenres.value
            .map(SportsGenreOption::value)
            .filter(::isSpecificGenre)
            .distinct()
        // This is seeded only from genres that are still favorites, so a genre that was removed
        // disappears from the published map.
        val cachedResponses = LinkedHashMap<String, SportsEventsResponse>()
        val currentResponsesByGenre = favoriteSportsResponsesByGenre.value
        currentResponsesByGenre.forEach { (sport, response) ->
            if (sport in genres) {
                cachedResponses[sport] = response
            }
        }
        genres.forEach { sport ->
            val query = SportsEventsQuery(
                timeZone = sportsTimezone,
                window = "today",
                sport = sport,
                limit = 15,
                sourceId = sourceId,
            )
            // When there is no cache entry for a genre, its earlier in-memory response is left in
            // place.
            cachedResponses[sport] = sportsRepository.cachedEvents(query) ?: return@forEach
        }
        favoriteSportsResponsesByGenre.value = cachedResponses.toMap()
        // The 500 ms pause only happens when cached data was just published, before the network
        // pass begins.
        if (cachedResponses.isNotEmpty()) {
            delay(500L)
        }

        val responses = LinkedHashMap(cachedResponses)
        genres.forEach { sport ->
            val query = SportsEventsQuery(
                timeZone = sportsTimezone,
                window = "today",
                sport = sport,
                limit = 15,
                sourceId = sourceId,
            )
            var attempt = 0
            var retryDelayMillis = sportsRepository.events(query).let { firstAttempt ->
                firstAttempt.onSuccess { response ->
                    val existingResponse = responses[sport]
                    // A response is stored unless it is empty, still refreshing and would replace
                    // an existing entry. For example, cached 3 events followed by 0 events with
                    // refreshing=true keeps the 3 events.
                    if (response.events.isNotEmpty() || !response.refreshing || existingResponse == null) {
                        responses[sport] = response
                    }
                }
                // A failed attempt or a response that needs no polling gives null, so no retry
                // loop runs for this sport.
                if (firstAttempt.isSuccess && sportsResponseNeedsPolling(firstAttempt.getOrThrow(), attempt)) {
                    sportsResponseRetryDelayMillis(
                        serverRetrySeconds = firstAttempt.getOrThrow().retryAfterSeconds,
                        pollCycle = attempt,
                    )
                } else {
                    null
                }.also { firstAttempt.exceptionOrNull()?.let { error ->
                    Log.w("FavoritesScreen", "favorite_sport_refresh_failed sport=$sport", error)
                } }
            }
            // Each genre is polled to completion before the next one starts, and attempt counts
            // the polling cycles. A failure ends polling but keeps the last stored response.
            while (retryDelayMillis != null) {
                attempt += 1
                delay(retryDelayMillis)
                val result = sportsRepository.events(query)
                result.onSuccess { response ->
                    val existingResponse = responses[sport]
                    if (response.events.isNotEmpty() || !response.refreshing || existingResponse == null) {
                        responses[sport] = response
                    }
                }
                retryDelayMillis = if (result.isSuccess && sportsResponseNeedsPolling(result.getOrThrow(), attempt)) {
                    sportsResponseRetryDelayMillis(
                        serverRetrySeconds = result.getOrThrow().retryAfterSeconds,
                        pollCycle = attempt,
                    )
                } else {
                    null
                }
                result.exceptionOrNull()?.let { error ->
                    Log.w("FavoritesScreen", "favorite_sport_refresh_failed sport=$sport", error)
                }
            }
        }
        // Intermediate polling results stay local, so the UI only sees them here, once all genres
        // are done.
        favoriteSportsResponsesByGenre.value = responses.toMap()
    }

    companion object {
        private fun isSpecificGenre(sport: String): Boolean =
            sport.isNotBlank() && sport != "all"
    }
}
