package com.nordavex.nerdypopcorn.xtream

import android.util.Log

import java.net.HttpURLConnection

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val VOD_CATALOG_DOWNLOAD_BUFFER_BYTES = 128 * 1024
private const val VOD_PROGRESS_MIN_INTERVAL_NANOS = 1_000_000_000L
private const val VOD_PARSE_BATCH_SIZE = 2000
private const val VOD_PARSE_CRITICAL_MEMORY_PERCENT = 85L
private const val SERIES_INFO_REQUEST_TAG = "SeriesInfoRequest"
private const val SERIES_INFO_RESPONSE_TAG = "SeriesInfoResponse"
private const val SERIES_PARSE_TAG = "SeriesParse"


fun HttpURLConnection.applyXtreamProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "application/json")
    identity.applyTo(this)
}
fun xtreamCatalogPayloadUnchanged(
    localPayloadSha256: String?,
    downloadedPayloadSha256: String,
): Boolean {
    // A missing, blank or malformed local hash never counts as a match, so the payload is treated
    // as changed.
    val expected = localPayloadSha256
        ?.trim()
        ?.takeIf { it.isSha256Hex() }
        ?: return false
    val actual = downloadedPayloadSha256
        .trim()
        .takeIf { it.isSha256Hex() }
        ?: return false
    return expected.equals(actual, ignoreCase = true)
}

/**
 * Accepts mixed case; exactly 64 hex characters, the length of a hex SHA-256 digest.
 */
private fun String.isSha256Hex(): Boolean =
    length == 64 && all { character ->
        character in '0'..'9' || character.lowercaseChar() in 'a'..'f'
    }

internal fun rateLimitMessage(retryAfter: String?): String {
    val trimmed = retryAfter?.trim()
    // Zero, negative or non-numeric values, such as an HTTP-date, fall back to the generic
    // wording.
    val seconds = trimmed?.toLongOrNull()?.takeIf { it > 0 }
    return if (seconds != null) {
        "Server is rate limiting requests. Please wait ${seconds.retryAfterLabel()} and try again."
    } else {
        "Server is rate limiting requests. Please wait a few minutes and try again."
    }
}
private fun Long.retryAfterLabel(): String =
    when {
        this < 60L -> "$this seconds"
        this < 60L * 60L -> {
            // Rounds up, so 61 seconds reads "2 minutes" and 120 reads "2 minutes".
            val minutes = (this + 59L) / 60L
            "${minutes.coerceAtLeast(1L)} minutes"
        }
        else -> "a while"
    }

/**
 * Caps the header at 40 characters and replaces anything outside a small character set with "?"
 * before it is logged.
 */
internal fun safeRetryAfterLogLabel(retryAfter: String?): String =
    retryAfter
        ?.trim()
        ?.take(40)
        ?.replace(Regex("""[^A-Za-z0-9,:+ \-]"""), "?")
        ?.takeIf { it.isNotBlank() }
        ?: "none"

// Accepts an object, an array holding an object, or a JSON string wrapping either (unwrapped at most twice).
@Throws(JSONException::class)
fun parseXtreamMovieDetailRoot(body: String): JSONObject {
    // The byte order mark is stripped after each unwrap because a quoted string can carry its own.
    var current = body.trim().removePrefix("\uFEFF").trim()
    repeat(2) {
        when {
            current.startsWith("{") -> return JSONObject(current)
            current.startsWith("[") -> {
                val items = JSONArray(current)
                // An empty array yields an empty object rather than an error.
                if (items.length() == 0) return JSONObject()
                return (0 until items.length())
                    .firstNotNullOfOrNull { index -> items.optJSONObject(index) }
                    ?: run {
                        Log.w(
                            "NerdyXtreamClient",
                            "Xtream movie detail payload unsupported shape=array_without_object length=${current.length} items=${items.length()}",
                        )
                        throw JSONException("Xtream movie detail array did not contain an object.")
                    }
            }
            current.startsWith("\"") -> {
                // Wrapping the string in an array lets JSONArray decode its escapes, giving the
                // inner text for the next pass.
                current = JSONArray("[$current]")
                    .getString(0)
                    .trim()
                    .removePrefix("\uFEFF")
                    .trim()
            }
            else -> {
                val shape = xtreamPayloadShape(current)
                Log.w(
                    "NerdyXtreamClient",
                    "Xtream movie detail payload unsupported shape=$shape length=${current.length}",
                )
                throw JSONException("Xtream movie detail response was not JSON.")
            }
        }
    }
    // Reached only when both passes unwrapped strings, as with a string nested three levels deep.
    throw JSONException("Xtream movie detail response nesting was unsupported.")
}

/**
 * Labels the payload for logging without writing its contents.
 */
private fun xtreamPayloadShape(payload: String): String =
    when {
        payload.isEmpty() -> "empty"
        payload.equals("null", ignoreCase = true) -> "null"
        payload.equals("false", ignoreCase = true) -> "false"
        payload.startsWith("<") -> "html"
        else -> "plain_text"
    }
