/*
 * Builds the HTTP URIs for an Xtream-style server: player API and XMLTV queries plus live, movie,
 * series and timeshift stream paths. Callers first pass user input through normalizeServerUrl,
 * which forces an http or https scheme, checks the host and strips trailing slashes and a trailing
 * /player_api.php. Every builder then parses that string, keeps its scheme, raw authority and raw
 * path, and appends its own path, dropping any query or fragment. Credentials are form-encoded in
 * query strings, and form-encoded with %20 for spaces in path segments.
 */
package com.nordavex.nerdypopcorn.xtream

import java.net.URI
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object XtreamEndpointBuilder {
    fun playerApiUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        action: String? = null,
        extra: String? = null,
    ): URI {
        val base = URI(normalizedServerUrl)
        // rawAuthority keeps user info and port exactly as written; a missing one throws
        // IllegalStateException.
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        // trimEnd prevents a double slash, and an empty path still becomes "/player_api.php"; the
        // elvis branch covers a null path.
        val path = base.rawPath
            ?.trimEnd('/')
            ?.plus("/player_api.php")
            ?: "/player_api.php"

        val query = buildList {
            add("username=${username.urlEncoded()}")
            add("password=${password.urlEncoded()}")
            // A null or blank action is left out entirely rather than sent empty.
            if (!action.isNullOrBlank()) add("action=${action.urlEncoded()}")
            // extra is appended verbatim, so it must already be an encoded "key=value" fragment.
            if (!extra.isNullOrBlank()) add(extra)
        }.joinToString("&")

        return URI("${base.scheme}://$authority$path?$query")
    }

    /**
     * Produces base/live/user/pass/id.ext, e.g. id 42 with extension ".m3u8" ends in
     * "/live/user/pass/42.m3u8".
     */
    fun liveStreamUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String,
    ): URI {
        val base = URI(normalizedServerUrl)
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        val basePath = base.rawPath?.trimEnd('/').orEmpty()
        // Leading dots and whitespace are dropped so ".ts", "ts" and " .ts " all give "ts"; blank
        // falls back to "ts".
        val pathExtension = extension.trim().trimStart('.').ifBlank { "ts" }

        val path = buildString {
            append(basePath)
            append("/live/")
            append(username.urlPathEncoded())
            append("/")
            append(password.urlPathEncoded())
            append("/")
            append(streamId)
            append(".")
            append(pathExtension)
        }

        return URI("${base.scheme}://$authority$path")
    }

    /**
     * Same live path as liveStreamUrl but ending at the stream id, with no dot or extension.
     */
    fun liveStreamUrlWithoutExtension(
        normalizedServerUrl: String,
        username: String,
        password: String,
        streamId: Int,
    ): URI {
        val base = URI(normalizedServerUrl)
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        val basePath = base.rawPath?.trimEnd('/').orEmpty()

        val path = buildString {
            append(basePath)
            append("/live/")
            append(username.urlPathEncoded())
            append("/")
            append(password.urlPathEncoded())
            append("/")
            append(streamId)
        }

        return URI("${base.scheme}://$authority$path")
    }

    /**
     * Delegates with kind "movie"; a blank extension becomes "mp4" there.
     */
    fun movieStreamUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String,
    ): URI = vodStreamUrl(normalizedServerUrl, username, password, streamId, extension, kind = "movie")

    fun seriesStreamUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String,
    ): URI = vodStreamUrl(normalizedServerUrl, username, password, streamId, extension, kind = "series")

    fun normalizeServerUrl(input: String): String {
        val candidate = input.trim().trimEnd('/')
        // Only the presence of "://" is checked here; a scheme like "ftp" then fails the require
        // with IllegalArgumentException.
        val withScheme = if (candidate.contains("://")) candidate else "https://$candidate"
        val uri = URI(withScheme)
        val scheme = uri.scheme?.lowercase()
        require(scheme == "http" || scheme == "https") {
            "Server URL must start with http:// or https://."
        }
        require(!uri.host.isNullOrBlank()) { "Server URL must include a host." }

        // An empty remaining path becomes null so the rebuilt URI has no trailing "/".
        val cleanedPath = uri.path
            ?.trimEnd('/')
            ?.removeSuffix("/player_api.php")
            ?.takeIf { it.isNotBlank() }

        // The multi-part URI constructor re-quotes the decoded path; port -1 is omitted, and query
        // and fragment are discarded.
        return URI(
            scheme,
            uri.userInfo,
            uri.host,
            uri.port,
            cleanedPath,
            null,
            null,
        ).toString().trimEnd('/')
    }

    /**
     * Formats startMillis as "yyyy-MM-dd:HH-mm" in the given time zone and hands the text to the
     * string overload.
     */
    fun timeshiftStreamUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        durationMinutes: Int,
        startMillis: Long,
        streamId: Int,
        extension: String,
        timeZone: TimeZone,
    ): URI {
        val base = URI(normalizedServerUrl)
        checkNotNull(base.rawAuthority) { "Server URL must include a host." }
        // A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class between
        // callers.
        val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
        formatter.timeZone = timeZone
        val start = formatter.format(Date(startMillis))
        // The overload repeats this cleaning, so passing an already cleaned extension is harmless.
        val streamExtension = extension.trim().trimStart('.').ifBlank { DEFAULT_STREAM_EXTENSION }

        return timeshiftStreamUrl(
            normalizedServerUrl = normalizedServerUrl,
            username = username,
            password = password,
            durationMinutes = durationMinutes,
            startTime = start,
            streamId = streamId,
            extension = streamExtension,
        )
    }

    /**
     * startTime is only trimmed, not encoded, so it must already be path-safe.
     */
    fun timeshiftStreamUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
        durationMinutes: Int,
        startTime: String,
        streamId: Int,
        extension: String,
    ): URI {
        val base = URI(normalizedServerUrl)
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        val basePath = base.rawPath?.trimEnd('/').orEmpty()
        val streamExtension = extension.trim().trimStart('.').ifBlank { DEFAULT_STREAM_EXTENSION }
        val cleanStartTime = startTime.trim()

        val path = buildString {
            append(basePath)
            append("/timeshift/")
            append(username.urlPathEncoded())
            append("/")
            append(password.urlPathEncoded())
            append("/")
            // Zero or negative durations are raised to 1 minute.
            append(durationMinutes.coerceAtLeast(1))
            append("/")
            append(cleanStartTime)
            append("/")
            append(streamId)
            append(".")
            append(streamExtension)
        }

        return URI("${base.scheme}://$authority$path")
    }

    /**
     * Same query construction as playerApiUrl but against xmltv.php and without action or extra
     * parameters.
     */
    fun xmlTvUrl(
        normalizedServerUrl: String,
        username: String,
        password: String,
    ): URI {
        val base = URI(normalizedServerUrl)
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        val path = base.rawPath
            ?.trimEnd('/')
            ?.plus("/xmltv.php")
            ?: "/xmltv.php"
        val query = buildList {
            add("username=${username.urlEncoded()}")
            add("password=${password.urlEncoded()}")
        }.joinToString("&")

        return URI("${base.scheme}://$authority$path?$query")
    }

    /**
     * URLEncoder form-encodes: a space becomes "+", "@" becomes "%40" and a literal "+" becomes
     * "%2B".
     */
    private fun String.urlEncoded(): String =
        URLEncoder.encode(this, Charsets.UTF_8.name())

    /**
     * Because a literal "+" is already "%2B", every "+" left came from a space and can safely
     * become "%20".
     */
    private fun String.urlPathEncoded(): String =
        urlEncoded().replace("+", "%20")

    /**
     * kind is the first path segment, giving base/kind/user/pass/id.ext.
     */
    private fun vodStreamUrl(
        serverUrl: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String,
        kind: String,
    ): URI {
        val base = URI(serverUrl)
        val authority = base.rawAuthority ?: error("Server URL must include a host.")
        val basePath = base.rawPath?.trimEnd('/').orEmpty()
        val streamExtension = extension.trim().trimStart('.').ifBlank { "mp4" }
        val path = buildString {
            append(basePath)
            append("/")
            append(kind)
            append("/")
            append(username.urlPathEncoded())
            append("/")
            append(password.urlPathEncoded())
            append("/")
            append(streamId)
            append(".")
            append(streamExtension)
        }
        return URI("${base.scheme}://$authority$path")
    }

    /**
     * Shared by both timeshift builders; liveStreamUrl uses its own "ts" literal and VOD defaults
     * to "mp4".
     */
    private const val DEFAULT_STREAM_EXTENSION = "ts"
}
