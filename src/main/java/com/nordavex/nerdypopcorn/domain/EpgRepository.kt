/*
 * Declares the guide operations the app uses: observing programmes, refreshing or cancelling per
 * playlist, priming from cache, Sports middleware registration and search. Only refreshState,
 * observePrograms, refreshForSource, cancelRefresh, primeCacheState, reregisterSportsSource and
 * searchPrograms must be implemented. The defaults for refreshForSourceIfNeeded and
 * refreshSingleSource both call refreshForSource, so an implementation that keeps them downloads
 * on every such call. prepareSportsChannelIndex defaults to a failure, and the other lookups
 * default to null or empty lists.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.data.EpgMiddlewareChannelRegistrationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The programme guide as the app sees it. sourceId null means the active playlist; trigger is a
 * short reason tag that only reaches the logs.
 *
 * The defaults describe a repository with no guide behind it, so placeholder implementations only
 * override what they can answer.
 */
interface EpgRepository {
    /** Progress and result of the latest refresh. */
    val refreshState: StateFlow<EpgRefreshState>

    /** Programmes of the given live channels that overlap the window, re-emitted after each refresh. */
    fun observePrograms(
        sourceId: String?,
        channelIds: List<String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ): Flow<List<EpgProgram>>

    /** Loads which guide feed owns which channel ahead of the first guide read. */
    suspend fun prewarmProgramOwnership(sourceId: String?) {}

    /** Downloads the guide now, whatever the cache holds. */
    suspend fun refreshForSource(sourceId: String?, trigger: String)

    /** Downloads the guide only when the cache is missing, stale or was written with other settings. */
    suspend fun refreshForSourceIfNeeded(sourceId: String?, trigger: String) = refreshForSource(sourceId, trigger)

    /** Refreshes only this playlist, not the other playlists of a multi-playlist setup. */
    suspend fun refreshSingleSource(sourceId: String?, trigger: String) = refreshForSource(sourceId, trigger)

    /** Stops a running refresh for the source (any source when null) and waits for it to end. */
    suspend fun cancelRefresh(sourceId: String?)

    /** Publishes what the cache already holds, without downloading. */
    suspend fun primeCacheState(sourceId: String?, trigger: String?)

    /** The middleware's key for the playlist, or null when the middleware is not used. */
    suspend fun middlewareSourceKey(sourceId: String?): String? = null

    /** Registers the playlist's live channels with the Sports middleware. */
    suspend fun prepareSportsChannelIndex(sourceId: String?, force: Boolean): Result<EpgMiddlewareChannelRegistrationResult> =
        Result.failure(IllegalStateException("Sports channel registration is unavailable."))

    /** Registers the playlist again and returns its middleware key. */
    suspend fun reregisterSportsSource(sourceId: String?): Result<String?>

    /**
     * Has no default, unlike the windowed search below, so every repository must implement it.
     */
    suspend fun searchPrograms(sourceId: String?, query: String, limit: Int): List<EpgProgram>

    /**
     * Without an override, a windowed search finds nothing, even where searchPrograms would.
     */
    suspend fun searchProgramsInWindow(
        sourceId: String?,
        query: String,
        fromEpochMillis: Long,
        toEpochMillis: Long,
        limit: Int,
    ): List<EpgProgram> = emptyList()

    /** Guide channels whose names match the query, as candidates for a manual assignment. */
    suspend fun searchEpgChannels(
        query: String,
        sourceId: String?,
        nowEpochMillis: Long,
        limit: Int,
    ): List<EpgChannelCandidate> = emptyList()
}
