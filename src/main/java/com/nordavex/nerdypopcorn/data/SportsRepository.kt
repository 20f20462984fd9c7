/*
 * Contract for sports events and live scores returned as Result; cached events, league names and
 * memory-pressure handling default to empty no-ops.
 */
package com.nordavex.nerdypopcorn.data

interface SportsRepository {
    suspend fun events(query: SportsEventsQuery): Result<SportsEventsResponse>

    suspend fun liveScores(): Result<SportsLiveScoresResponse>

    suspend fun cachedEvents(query: SportsEventsQuery): SportsEventsResponse? = null

    suspend fun leagueNamesBySport(): Map<String, List<String>> = emptyMap()

    fun isConfigured(): Boolean
    fun handleMemoryPressure(level: AppMemoryPressureLevel) {
    }
}
