package com.nordavex.nerdypopcorn.player

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Returns the MIME type inferred for this stream URL. Thin wrapper over [resolveStreamType].
 */
fun String.inferredMimeType(formatHint: String?): String? = resolveStreamType(this, formatHint).mimeType

/**
 * PROGRESSIVE and UNKNOWN are the only types that return false.
 */
fun ResolvedStreamType.isAdaptiveOrLiveTransport(): Boolean =
    this == ResolvedStreamType.HLS ||
        this == ResolvedStreamType.DASH ||
        this == ResolvedStreamType.SMOOTH_STREAMING ||
        this == ResolvedStreamType.MPEG_TS_LIVE ||
        this == ResolvedStreamType.RTSP

/** Whether [value] is a progressive container extension. */
private fun isProgressiveContainer(value: String): Boolean =
    value in setOf("mp4", "mkv", "webm", "mov", "avi", "mpg", "mpeg")

/**
 * Maps resolved [format] candidates to a specific video MIME type, or null when none matches.
 */
private fun progressiveMimeType(format: List<String>): String? = when {
    "mp4" in format -> "video/mp4"
    "mkv" in format -> "video/x-matroska"
    "webm" in format -> "video/webm"
    else -> null
}

/**
 * Parses a query string into a map of lowercase keys to percent-decoded values.
 * Keys are lowercased; values are left as-is. Pairs with a missing or blank key are skipped.
 */
private fun queryParameters(rawQuery: String): Map<String, String> =
    rawQuery.split('&').asSequence()
        .mapNotNull { pair ->
            val eq = pair.indexOf('=')
            // Skips pairs with no '=' or an empty key, such as "flag" or "=x".
            if (eq <= 0) return@mapNotNull null
            val key = pair.substring(0, eq).decodeQueryPart().lowercase()
            val value = pair.substring(eq + 1).decodeQueryPart()
            key.takeIf { it.isNotBlank() }?.let { it to value }
        }.toMap()

/** Decodes a single percent-encoded query fragment. Never throws — returns the original
 * string when URLDecoder rejects the input (e.g. malformed percent sequences). */
private fun String.decodeQueryPart(): String =
    runCatching { URLDecoder.decode(this, StandardCharsets.UTF_8.name()) }.getOrDefault(this)

/**
 * Resolves a stream URL plus an optional container [formatHint] into a specific
 * [ResolvedStreamType].
 *
 * Precedence:
 * 1. URI scheme (`rtsp`, `rtsps`) — definitive protocol signal.
 * 2. URL query parameters (`output`, `ext`, `format`, `container`), checked *before* the
 * URL path so a query-selected container is not shadowed by a trailing file segment.
 * 3. The trailing URL path extension (`.m3u8`, `.mpd`, `.mp4`, `.ts`).
 * 4. [formatHint].
 *
 * Only candidates naming a known format are considered.
 */
fun resolveStreamType(streamUrl: String, formatHint: String? = null): ResolvedStream {
    // A URL that fails URI parsing leaves scheme, path and query empty, so only formatHint can
    // decide the type.
    val uri = runCatching { URI(streamUrl.trim()) }.getOrNull()
    val scheme = uri?.scheme?.lowercase()
    val pathSegmentExt = uri?.path?.substringAfterLast('.', "")?.lowercase().orEmpty()
    val queryExt = queryParameters(uri?.rawQuery.orEmpty())
        .let { params -> listOf("output", "ext", "format", "container").mapNotNull(params::get) }
        .map { it.trim().substringAfterLast('.').lowercase() }
    val hintExt = formatHint?.trim()?.substringAfterLast('.')?.lowercase().orEmpty()
    // Order sets precedence: query values first, then the path extension, then the hint; the first
    // known format wins.
    val candidates = queryExt + pathSegmentExt + hintExt

    // Unknown or empty candidates are skipped, so "output=json" does not block a later ".m3u8"
    // path.
    val format = candidates.firstOrNull {
        it == "m3u8" || it == "hls" || it == "mpd" || it == "dash" || it == "ism" || it == "isml" ||
            it == "smooth" || it == "smoothstreaming" || it == "ts" || it == "mpegts" || it == "mpeg-ts" ||
            isProgressiveContainer(it)
    }.orEmpty()

    // The rtsp/rtsps scheme wins over any extension, so an rtsp URL ending in .mp4 still resolves
    // as RTSP.
    return when {
        scheme == "rtsp" || scheme == "rtsps" -> ResolvedStream(ResolvedStreamType.RTSP, "application/x-rtsp")
        format == "mpd" || format == "dash" -> ResolvedStream(ResolvedStreamType.DASH, "application/dash+xml")
        format == "ism" || format == "isml" || format == "smooth" || format == "smoothstreaming" ->
            ResolvedStream(ResolvedStreamType.SMOOTH_STREAMING, "application/vnd.ms-sstr+xml")
        format == "m3u8" || format == "hls" -> ResolvedStream(ResolvedStreamType.HLS, "application/x-mpegURL")
        format == "ts" || format == "mpegts" || format == "mpeg-ts" ->
            ResolvedStream(ResolvedStreamType.MPEG_TS_LIVE, "video/mp2t")
        // Progressive types other than mp4, mkv and webm resolve with a null MIME type.
        isProgressiveContainer(format) -> ResolvedStream(
            ResolvedStreamType.PROGRESSIVE,
            progressiveMimeType(listOf(format)),
        )
        else -> ResolvedStream(ResolvedStreamType.UNKNOWN, null)
    }
}
