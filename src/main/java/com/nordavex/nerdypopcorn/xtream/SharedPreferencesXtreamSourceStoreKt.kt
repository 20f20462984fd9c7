/*
 * Converts an XtreamSource to a JSONObject for storage and rebuilds it from one. The writer stores
 * enums by name and nullable fields as JSONObject.NULL, and the reader's isNull-based helpers turn
 * those back into Kotlin nulls. The reader tolerates missing, blank or unrecognised values by
 * falling back to defaults, so older or partly damaged records still load. Only id, displayName,
 * serverUrl, username and status are required. EPG sources are sanitized on both write and read,
 * and on read bad entries are dropped and duplicate ids removed.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSourceType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Any EPG source whose sanitizing or serialising throws is left out, so one bad entry cannot stop
 * the whole source from being saved.
 */
fun XtreamSource.toPersistedJson(): JSONObject =
    JSONObject()
        .put("id", id)
        .put("displayName", displayName)
        .put("serverUrl", serverUrl)
        .put("username", username)
        .put("status", status)
        .put("expiresAtEpochSeconds", expiresAtEpochSeconds)
        .put("activeConnections", activeConnections)
        .put("maxConnections", maxConnections)
        .put("allowedOutputFormats", JSONArray(allowedOutputFormats))
        .put("serverTimeZone", serverTimeZone)
        .put("serverTimeNow", serverTimeNow)
        .put("usesHttps", usesHttps)
        .put("createdAtEpochMillis", createdAtEpochMillis)
        .put("updatedAtEpochMillis", updatedAtEpochMillis)
        .put("lastValidatedAtEpochMillis", lastValidatedAtEpochMillis ?: JSONObject.NULL)
        .put("lastUpdatedAtEpochMillis", lastUpdatedAtEpochMillis ?: JSONObject.NULL)
        .put("validationStatus", validationStatus.name)
        .put("lastError", lastError ?: JSONObject.NULL)
        .put("sourceType", sourceType.name)
        .put("playlistUrl", playlistUrl)
        .put("epgUrl", epgUrl)
        .put("userAgent", userAgent ?: JSONObject.NULL)
        .put("requestHeaders", requestHeaders ?: JSONObject.NULL)
        .put("liveStreamFormat", liveStreamFormat.name)
        .put(
            "epgSources",
            JSONArray(
                epgSources.mapNotNull { epgSource -> runCatching { epgSource.sanitized().toPersistedJson() }.getOrNull() },
            ),
        )
        .put(
            "contentSelection",
            JSONObject()
                .put("liveTv", contentSelection.liveTv)
                .put("movies", contentSelection.movies)
                .put("tvShows", contentSelection.tvShows),
        )

/**
 * getString throws JSONException when any of the five required keys is absent; every other field
 * falls back to a default.
 */
fun JSONObject.toPersistedXtreamSource(): XtreamSource {
    // A single timestamp serves as the default for both createdAt and updatedAt, so a record
    // missing both gets equal values.
    val nowMillis = System.currentTimeMillis()
    val lastValidatedAtEpochMillis = persistedOptionalLong(key = "lastValidatedAtEpochMillis")
    // An unrecognised stored name falls back to XtreamCodes, as a missing one does.
    val sourceType = persistedOptionalString(key = "sourceType")
        ?.let { value -> runCatching { PlaylistSourceType.valueOf(value) }.getOrDefault(PlaylistSourceType.XtreamCodes) }
        ?: PlaylistSourceType.XtreamCodes
    // When the stored status is missing or unknown it is inferred: a non-null
    // lastValidatedAtEpochMillis gives Validated, otherwise Unknown.
    val validationStatus = persistedOptionalString(key = "validationStatus")
        ?.let { value -> runCatching { XtreamValidationStatus.valueOf(value) }.getOrNull() }
        ?: if (lastValidatedAtEpochMillis != null) XtreamValidationStatus.Validated else XtreamValidationStatus.Unknown

    // Each missing flag defaults to true. If the resulting selection has hasAny false, for example
    // all three stored as false, PlaylistContentSelection.All is used instead.
    val contentSelection = optJSONObject("contentSelection")
        ?.let { selectionJson ->
            PlaylistContentSelection(
                liveTv = selectionJson.optBoolean("liveTv", true),
                movies = selectionJson.optBoolean("movies", true),
                tvShows = selectionJson.optBoolean("tvShows", true),
            )
        }
        ?.takeIf { it.hasAny }
        ?: PlaylistContentSelection.All

    // userAgent and requestHeaders are normalised again on load. If normalising throws, that field
    // becomes null rather than failing the whole record.
    return XtreamSource(
        id = getString("id"),
        displayName = getString("displayName"),
        serverUrl = getString("serverUrl"),
        username = getString("username"),
        status = getString("status"),
        expiresAtEpochSeconds = persistedOptionalLong(key = "expiresAtEpochSeconds"),
        activeConnections = persistedOptionalInt(key = "activeConnections"),
        maxConnections = persistedOptionalInt(key = "maxConnections"),
        allowedOutputFormats = optJSONArray("allowedOutputFormats").persistedStringList(),
        serverTimeZone = persistedOptionalString(key = "serverTimeZone"),
        serverTimeNow = persistedOptionalString(key = "serverTimeNow"),
        usesHttps = optBoolean("usesHttps", false),
        createdAtEpochMillis = persistedOptionalLong(key = "createdAtEpochMillis") ?: nowMillis,
        updatedAtEpochMillis = persistedOptionalLong(key = "updatedAtEpochMillis") ?: nowMillis,
        lastValidatedAtEpochMillis = lastValidatedAtEpochMillis,
        lastUpdatedAtEpochMillis = persistedOptionalLong(key = "lastUpdatedAtEpochMillis"),
        validationStatus = validationStatus,
        lastError = persistedOptionalString(key = "lastError"),
        sourceType = sourceType,
        playlistUrl = persistedOptionalString(key = "playlistUrl").orEmpty(),
        epgUrl = persistedOptionalString(key = "epgUrl").orEmpty(),
        userAgent = persistedOptionalString(key = "userAgent")
            ?.let { value -> runCatching { normalizeProviderUserAgent(value) }.getOrNull() },
        requestHeaders = persistedOptionalString(key = "requestHeaders")
            ?.let { value -> runCatching { normalizeProviderRequestHeaders(value) }.getOrNull() },
        liveStreamFormat = LiveStreamFormatMode.fromPersisted(persistedOptionalString(key = "liveStreamFormat")),
        epgSources = optJSONArray("epgSources")
            .persistedEpgSources(),
        contentSelection = contentSelection,
    )
}

/**
 * isNull is true both for an absent key and for JSONObject.NULL. Otherwise optInt coerces the
 * value and yields 0 when it is not numeric.
 */
private fun JSONObject.persistedOptionalInt(key: String): Int? =
    if (isNull(key)) null else optInt(key)

private fun JSONObject.persistedOptionalLong(key: String): Long? =
    if (isNull(key)) null else optLong(key)

/**
 * Blank strings are read as null. That is why playlistUrl and epgUrl need orEmpty to get back a
 * non-null value.
 */
private fun JSONObject.persistedOptionalString(key: String): String? =
    if (isNull(key)) null else optString(key).ifBlank { null }

/**
 * A null array gives an empty list, and blank entries are skipped.
 */
private fun JSONArray?.persistedStringList(): List<String> {
    if (this == null) return emptyList()
    return buildList {
        for (index in 0 until length()) {
            optString(index)
                .takeIf { value -> value.isNotBlank() }
                ?.let(::add)
        }
    }
}

/**
 * Writes exactly the keys that persistedEpgSources reads back.
 */
private fun PlaylistEpgSource.toPersistedJson(): JSONObject =
    JSONObject()
        .put("id", id)
        .put("displayName", displayName)
        .put("type", type.name)
        .put("url", url)
        .put("enabled", enabled)
        .put("priority", priority)

/**
 * An entry is skipped if it is not an object, lacks id, displayName or type, or has an unknown
 * type name. A missing priority defaults to the entry's position in the array.
 */
private fun JSONArray?.persistedEpgSources(): List<PlaylistEpgSource> {
    if (this == null) return emptyList()
    val seenIds = linkedSetOf<String>()
    return buildList {
        for (index in 0 until length()) {
            val value = optJSONObject(index) ?: continue
            val source = runCatching {
                PlaylistEpgSource(
                    id = value.getString("id"),
                    displayName = value.getString("displayName"),
                    type = PlaylistEpgSourceType.valueOf(value.getString("type")),
                    url = value.optString("url"),
                    enabled = value.optBoolean("enabled", true),
                    priority = value.optInt("priority", index),
                ).sanitized()
            }.getOrNull() ?: continue
            // The first entry with a given sanitized id wins. For example, ids [a, b, a] load as
            // [a, b].
            if (seenIds.add(source.id)) add(source)
        }
    }
}
