/*
 * Pure helpers for playlist sources. They check custom User-Agent values, choose the file
 * extension for live streams, build display labels from server links with the user info removed,
 * turn an M3U link from an Xtream server into API credentials, and derive a cache key from a
 * source's identity. No helper keeps state. Apart from the User-Agent check, which throws, parse
 * failures fall back to the input, a fixed label or null.
 */
package com.nordavex.nerdypopcorn.xtream

import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest

const val DEFAULT_PROVIDER_USER_AGENT_LABEL = "No custom User-Agent"

private val XTREAM_M3U_ENDPOINT_NAMES = setOf("", "playlist.php")

const val MAX_PROVIDER_USER_AGENT_LENGTH = 160

/**
 * A blank value becomes null, meaning no custom header. Line breaks are rejected because they
 * would split an HTTP header. More than 160 characters also fails.
 */
fun normalizeProviderUserAgent(userAgent: String?): String? {
    val normalized = userAgent?.trim().orEmpty()
    if (normalized.isEmpty()) return null
    require("\r" !in normalized && "\n" !in normalized) {
        "User-Agent cannot contain line breaks."
    }
    require(normalized.length <= MAX_PROVIDER_USER_AGENT_LENGTH) {
        "User-Agent must be $MAX_PROVIDER_USER_AGENT_LENGTH characters or fewer."
    }
    return normalized
}

/**
 * " .M3U8 " becomes "m3u8". A blank value or the literal text "null" becomes null.
 */
private fun normalizedLiveStreamExtension(value: String?): String? =
    value
        ?.trim()
        ?.trimStart('.')
        ?.lowercase()
        ?.takeUnless { it.isBlank() || it == "null" }

private const val DEFAULT_LIVE_STREAM_EXTENSION = ""

fun LiveStreamFormatMode.resolveLiveStreamExtension(
    apiDefault: String?,
    allowedOutputFormats: List<String>,
): String = when (this) {
    // Prefers the API default, then the first usable allowed format. Example: a default of "null"
    // with formats ["", "TS"] gives "ts". With nothing usable, the extension is empty.
    LiveStreamFormatMode.Auto -> {
        normalizedLiveStreamExtension(apiDefault)
            ?: allowedOutputFormats.firstNotNullOfOrNull(::normalizedLiveStreamExtension)
            ?: DEFAULT_LIVE_STREAM_EXTENSION
    }

    LiveStreamFormatMode.MpegTs -> "ts"
    LiveStreamFormatMode.Hls -> "m3u8"
}

/**
 * Malformed percent escapes leave the text as it was.
 */
private fun String.decodeQueryComponent(): String =
    runCatching { URLDecoder.decode(this, Charsets.UTF_8.name()) }.getOrDefault(this)

internal fun String.safeServerLabel(): String =
    runCatching {
        val uri = URI(this)
        uri.host?.takeIf { it.isNotBlank() } ?: uri.toString()
    }.getOrDefault(this)
        .trim()
        .ifBlank { "Saved playlist" }

/**
 * Rebuilds the link from scheme, host, port and path, dropping user info, query and fragment. If
 * parsing fails, a regex removes the user info before "@" instead.
 */
internal fun String.safeServerUrlLabel(): String =
    runCatching {
        val uri = URI(this)
        URI(
            uri.scheme,
            null,
            uri.host,
            uri.port,
            uri.path,
            null,
            null,
        ).toString().trimEnd('/')
    }.getOrDefault(replace(Regex("(?<=://)[^/@]+@"), ""))
        .trim()
        .ifBlank { "Saved playlist URL" }

fun XtreamCredentials.xtreamApiCredentialsFromM3uUrlOrNull(): XtreamCredentials? {
    if (sourceType != PlaylistSourceType.M3u) return sanitized()
    val raw = playlistUrl.ifBlank { serverUrl }.trim()
    val uri = runCatching { URI(raw) }.getOrNull() ?: return null
    val scheme = uri.scheme?.lowercase()
    if (scheme != "http" && scheme != "https") return null
    val host = uri.host?.takeIf { it.isNotBlank() } ?: return null
    val endpoint = uri.path.orEmpty().substringAfterLast('/').lowercase()
    if (endpoint !in XTREAM_M3U_ENDPOINT_NAMES) return null
    // Keys are decoded and lowercased, and values are decoded. For a repeated key, toMap keeps the
    // last value.
    val query = uri.rawQuery?.split('&')
        ?.mapNotNull { part ->
            val pieces = part.split('=', limit = 2)
            val key = pieces.firstOrNull()?.decodeQueryComponent()
                ?.lowercase()
                ?.ifBlank { null }
                ?: return@mapNotNull null
            key to (pieces.getOrNull(1) ?: "").decodeQueryComponent()
        }
        ?.toMap()
        .orEmpty()
    val username = query["username"]?.ifBlank { null } ?: return null
    val password = query["password"]?.ifBlank { null } ?: return null
    val apiPath = uri.path.orEmpty()
        .substringBeforeLast('/', missingDelimiterValue = "")
        .trimEnd('/')
        .ifBlank { null }
    val serverUrl = URI(
        scheme,
        null,
        host,
        uri.port,
        apiPath,
        null,
        null,
    ).toString().trimEnd('/')
    return copy(
        serverUrl = serverUrl,
        username = username,
        password = password,
        sourceType = PlaylistSourceType.XtreamCodes,
        playlistUrl = raw,
    ).sanitized()
}

/**
 * Hashes the identity with SHA-256 and keeps 16 bytes, giving 32 hex characters. Xtream identities
 * lowercase the server and username but keep the password's case.
 */
fun XtreamCredentials.vodCacheKey(): String {
    val normalized = sanitized()
    val identity = when (normalized.sourceType) {
        PlaylistSourceType.XtreamCodes ->
            "xtream|${normalized.serverUrl.lowercase()}|${normalized.username.lowercase()}|${normalized.password}"
        PlaylistSourceType.M3u ->
            "${normalized.playlistUrl.ifBlank { normalized.serverUrl }.lowercase()}|${normalized.epgUrl.lowercase()}"
    }
    return MessageDigest.getInstance("SHA-256")
        .digest(identity.toByteArray())
        .take(16)
        .joinToString("") { byte -> "%02x".format(byte) }
}
