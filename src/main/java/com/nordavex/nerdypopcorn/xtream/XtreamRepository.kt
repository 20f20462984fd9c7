package com.nordavex.nerdypopcorn.xtream

import java.net.URI
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val XTREAM_REPOSITORY_TAG = "XtreamRepository"

private val DEFAULT_MULTI_PLAYLIST_ENABLED: StateFlow<Boolean> = MutableStateFlow(true).asStateFlow()

private fun isRateLimitedXtreamFailure(error: Throwable): Boolean {
    // HTTP 429 counts as rate limiting, and so does message text like "too many requests". The
    // check recurses through causes, so a wrapped 429 is still detected.
    if (error is XtreamHttpException && error.responseCode == 429) return true
    val message = error.message.orEmpty().lowercase()
    if ("429" in message || "rate limit" in message || "rate-limiting" in message || "too many requests" in message) {
        return true
    }
    return error.cause?.let { isRateLimitedXtreamFailure(it) } == true
}

/**
 * The host of the playlist URL is shown instead of the full URL. A malformed or host-less URL
 * falls back to "M3U Playlist".
 */
private fun safeM3uDisplayName(playlistUrl: String?): String =
    runCatching { URI(playlistUrl.orEmpty()).host }
        .getOrNull()
        ?.takeIf { it.isNotBlank() }
        ?: "M3U Playlist"

// Masks credential query parameters so the message can be shown safely.
private fun safeSourceError(error: Throwable): String =
    error.message
        ?.replace(Regex("(?i)(password|token|username)=([^&\\s]+)"), "$1=redacted")
        ?.take(220)
        ?: error::class.java.simpleName

private fun stableSourceHash(value: String): String {
    // Input is trimmed and lowercased before hashing, so differences in case or surrounding spaces
    // give the same id. The first 8 digest bytes become 16 hex chars.
    val digest = MessageDigest.getInstance("SHA-256").digest(value.trim().lowercase().toByteArray())
    return digest.take(8).joinToString("") { "%02x".format(it) }
}
