/*
 * Defines the playlist repository contract, which exposes playlist state as StateFlows and does
 * its changes through suspend calls that mostly return a Result, plus small helpers used alongside
 * it. The only default method deletes every saved source through the other members. The helpers
 * find rate-limit failures, build a fallback M3U name from a URL host, mask credentials in error
 * text and turn a string into a short stable hash.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import java.net.URI
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Saved playlists (Xtream Codes logins and M3U URLs): the active one, the saved list and the set of
 * playlists active at the same time.
 */
interface XtreamRepository {
    val source: StateFlow<XtreamSource?>
    val sources: StateFlow<List<XtreamSource>>
    val sourceLoaded: StateFlow<Boolean>
    val activePlaylistIds: StateFlow<Set<String>>
    val multiPlaylistEnabled: StateFlow<Boolean>
    val configuredActivePlaylistIds: StateFlow<Set<String>>

    suspend fun loadSavedCredentials(): XtreamCredentials?
    suspend fun loadSavedCredentials(sourceId: String): XtreamCredentials?
    suspend fun login(credentials: XtreamCredentials): Result<XtreamSource>
    suspend fun updateSource(sourceId: String, credentials: XtreamCredentials): Result<XtreamSource>
    suspend fun updateSourceConfiguration(sourceId: String, credentials: XtreamCredentials): Result<XtreamSource>
    suspend fun updateSourceDisplayName(sourceId: String, displayName: String): Result<XtreamSource>
    suspend fun updateSourceEpgSources(sourceId: String, sources: List<PlaylistEpgSource>): Result<XtreamSource>
    suspend fun updateSourceLiveStreamFormat(sourceId: String, liveStreamFormat: LiveStreamFormatMode): Result<XtreamSource>
    suspend fun updateSourceRequestHeaders(sourceId: String, headers: String): Result<XtreamSource>
    suspend fun updateSourceUserAgent(
        sourceId: String,
        userAgent: String?,
        contentSelection: PlaylistContentSelection? = null,
    ): Result<XtreamSource>
    suspend fun verifySource(sourceId: String): Result<XtreamSource>
    suspend fun markSourceUpdated(sourceId: String, warning: String?): Result<XtreamSource>
    suspend fun selectSource(sourceId: String): Result<XtreamSource>
    suspend fun setPlaylistActive(playlistId: String, active: Boolean): Result<Set<String>>
    suspend fun restoreActivePlaylistIds(ids: Set<String>): Result<Set<String>>
    suspend fun savedSourcesSnapshot(): List<XtreamSource>
    suspend fun deleteSource(sourceId: String)
    suspend fun forgetSource()

    /**
     * Deletes every saved source one by one and returns the sources that were removed.
     */
    suspend fun deleteAllSources(): List<XtreamSource> {
        // The snapshot is taken before any deletion, so the loop runs over a fixed list; if one
        // deleteSource call throws, the later sources stay saved and nothing is returned.
        val storedSources = savedSourcesSnapshot()
        storedSources.forEach { deleteSource(it.id) }
        return storedSources
    }
}

private const val XTREAM_REPOSITORY_TAG = "XtreamRepository"

/**
 * asStateFlow gives a read-only view, so this shared value stays true for every reader.
 */
internal val DEFAULT_MULTI_PLAYLIST_ENABLED: StateFlow<Boolean> = MutableStateFlow(true).asStateFlow()

internal fun isRateLimitedXtreamFailure(error: Throwable): Boolean {
    // HTTP 429 means Too Many Requests, so a typed HTTP failure with that code is decisive.
    if (error is XtreamHttpException && error.responseCode == 429) return true
    val message = error.message.orEmpty().lowercase()
    // This matches text in lowercase substrings, so an exception without a response code still
    // counts.
    if ("429" in message || "rate limit" in message || "rate-limiting" in message || "too many requests" in message) {
        return true
    }
    // Recurses down the cause chain, so a wrapper around a 429 failure is detected; a null cause
    // ends the walk with false.
    return error.cause?.let { isRateLimitedXtreamFailure(it) } == true
}

/**
 * A null URL becomes an empty string, and a parse error or a blank or missing host falls back to
 * the fixed label.
 */
internal fun safeM3uDisplayName(playlistUrl: String?): String =
    runCatching { URI(playlistUrl.orEmpty()).host }
        .getOrNull()
        ?.takeIf { it.isNotBlank() }
        ?: "M3U Playlist"

// Masks credential query parameters so the message can be shown safely.
internal fun safeSourceError(error: Throwable): String =
    error.message
        ?.replace(Regex("(?i)(password|token|username)=([^&\\s]+)"), "$1=redacted")
        ?.take(220)
        ?: error::class.java.simpleName

internal fun stableSourceHash(value: String): String {
    // Trimming and lowercasing first make inputs differing only in outer spaces or case hash the
    // same.
    val digest = MessageDigest.getInstance("SHA-256").digest(value.trim().lowercase().toByteArray())
    // The first 8 digest bytes give 16 hex characters; %02x prints each byte, negatives included,
    // as two digits.
    return digest.take(8).joinToString("") { "%02x".format(it) }
}
