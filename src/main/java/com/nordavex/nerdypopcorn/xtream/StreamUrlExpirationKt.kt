/*
 * Reads an expiry time from a stream URL's query string and returns it in epoch milliseconds. It
 * checks each query part for a known expiry key whose numeric value lies in a plausible seconds or
 * milliseconds window. It returns null for a blank URL, a URI that cannot be parsed, no matching
 * key, or a non-numeric or out-of-range value.
 */
package com.nordavex.nerdypopcorn.xtream

import java.net.URI
import java.net.URLDecoder
import java.util.Locale

private val STREAM_EXPIRATION_QUERY_KEYS = setOf(
    "expire",
    "expires",
    "expiry",
    "expiration",
    "exp",
    "token_exp",
)

/**
 * The milliseconds bounds are the seconds bounds times 1000, and the two windows do not overlap,
 * so any value falls into at most one branch.
 */
private const val MIN_PLAUSIBLE_EXPIRATION_EPOCH_SECONDS: Long = 946_684_800L
private const val MAX_PLAUSIBLE_EXPIRATION_EPOCH_SECONDS: Long = 4_102_444_800L
private const val MIN_PLAUSIBLE_EXPIRATION_EPOCH_MILLIS: Long = 946_684_800_000L
private const val MAX_PLAUSIBLE_EXPIRATION_EPOCH_MILLIS: Long = 4_102_444_800_000L

/**
 * The first query part that yields a valid expiry wins, and later parts are ignored.
 */
fun extractStreamUrlExpirationEpochMillis(url: String?): Long? {
    val streamUrl = url?.trim()?.takeIf { value -> value.isNotBlank() } ?: return null
    return runCatching { URI(streamUrl).rawQuery }
        .getOrNull()
        ?.split(*charArrayOf())
        ?.firstNotNullOfOrNull(::extractExpirationEpochMillisFromQueryPart)
}

/**
 * The key is decoded and lowercased with Locale.US, so a key such as "EXPIRES" still matches the
 * set.
 */
private fun extractExpirationEpochMillisFromQueryPart(queryPart: String): Long? {
    val parts = queryPart.split(*charArrayOf(), limit = 2)
    val key = parts
        .firstOrNull()
        ?.let(::decodeStreamQueryComponent)
        ?.lowercase(Locale.US)
        ?: return null
    if (key !in STREAM_EXPIRATION_QUERY_KEYS) return null
    val value = parts.getOrNull(1)?.let(::decodeStreamQueryComponent)?.toLongOrNull() ?: return null
    return toExpirationEpochMillis(value)
}

// Accepts either epoch seconds or epoch millis within a plausible range and normalizes to millis.
private fun toExpirationEpochMillis(value: Long): Long? =
    when {
        // Example: 1_700_000_000 lies in the seconds window and becomes 1_700_000_000_000 ms,
        // while 1_700_000_000_000 is already in the milliseconds window and is returned unchanged.
        value in MIN_PLAUSIBLE_EXPIRATION_EPOCH_SECONDS..MAX_PLAUSIBLE_EXPIRATION_EPOCH_SECONDS -> value * 1_000L
        value in MIN_PLAUSIBLE_EXPIRATION_EPOCH_MILLIS..MAX_PLAUSIBLE_EXPIRATION_EPOCH_MILLIS -> value
        else -> null
    }

/**
 * If decoding fails, the raw text is kept, so a malformed escape does not abort the lookup.
 */
private fun decodeStreamQueryComponent(value: String): String =
    runCatching { URLDecoder.decode(value, Charsets.UTF_8.name()) }.getOrDefault(value)
