/*
 * Declares the setup-code repository contract and the JSON helpers around it. Extension functions
 * turn a setup-transfer payload into XtreamCredentials, a list of SetupTransferSource entries with
 * exactly one primary, sanitized EPG sources and an optional ManagedSetupProfileLink, and
 * toSetupTransferJson turns credentials back into JSON. Every string read in this file goes
 * through optionalString, so an absent value, JSON null, a blank value and the literal text "null"
 * all count as missing. List parsing skips bad entries and only looks at a bounded number of them,
 * while a missing required top-level field throws IllegalStateException. safeErrorBody and the URI
 * redaction helper mask secret-looking text before it reaches errors or logs.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSourceType
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

import java.net.URI
import java.util.Locale

import org.json.JSONObject

/**
 * Creates and redeems setup codes.
 */
interface SetupTransferRepository {
    suspend fun createSetupCode(credentials: XtreamCredentials, label: String): Result<SetupTransferCode>

    fun isConfigured(): Boolean

    suspend fun redeemSetupCode(code: String): Result<SetupTransferPackage>
}

/**
 * Caps how much of an error body safeErrorBody keeps after redaction.
 */
private const val MAX_ERROR_BODY_CHARS = 220
/**
 * Both limits cap how many array entries are examined, not how many survive parsing, so entry 21
 * onward is ignored even when earlier entries were skipped.
 */
private const val MAX_SETUP_TRANSFER_SOURCES = 20
private const val MAX_SETUP_TRANSFER_EPG_SOURCES = 20

/**
 * Returns true when either key holds an array, even an empty one, and toSetupTransferSources reads
 * the same two keys with sources preferred.
 */
fun JSONObject.hasManagedSourceList(): Boolean =
    optJSONArray("sources") != null || optJSONArray("playlists") != null

/**
 * Upper-cases the code, then strips every character outside A-Z and 0-9, so " ab-12 cd " becomes
 * "AB12CD".
 */
internal fun normalizedSetupCode(value: String): String =
    value.trim().uppercase(Locale.US).replace(Regex("[^A-Z0-9]"), "")

internal fun optionalString(json: JSONObject, key: String): String? {
    if (!json.has(key) || json.isNull(key)) return null
    val value = json.optString(key)
    return value.takeIf { it.isNotBlank() && it != "null" }
}

private fun putContentSelection(
    json: JSONObject,
    selection: PlaylistContentSelection?
): JSONObject = if (selection == null) {
    // Writes an explicit JSON null so the key is always present; reading it back with
    // optJSONObject gives null.
    json.put("contentSelection", JSONObject.NULL)
} else {
    json.put(
        "contentSelection",
        JSONObject()
            .put("liveTv", selection.liveTv)
            .put("movies", selection.movies)
            .put("tvShows", selection.tvShows)
    )
}

/**
 * In org.json, put with a null value removes the key, so null is mapped to JSONObject.NULL to keep
 * the key present.
 */
internal fun putNullable(json: JSONObject, key: String, value: String?): JSONObject =
    json.put(key, value ?: JSONObject.NULL)

/**
 * Masks the x-api-key query value up to the next ampersand, ignoring case, so "?x-api-key=abc&v=2"
 * is logged as "?x-api-key=***&v=2".
 */
internal fun redactedSetupTransferUriForLogs(uri: URI): String = uri.toString()
    .replace(Regex("(?i)(x-api-key=)[^&]+"), "$1***")

/**
 * Both required helpers throw IllegalStateException naming the key, and requiredString also
 * rejects blank and "null" values through optionalString.
 */
internal fun requiredObject(json: JSONObject, key: String): JSONObject =
    json.optJSONObject(key) ?: throw IllegalStateException("Setup transfer response is missing $key.")

internal fun requiredString(json: JSONObject, key: String): String =
    optionalString(json, key) ?: throw IllegalStateException("Setup transfer response is missing $key.")

/**
 * Each secret-like word is replaced along with everything after it up to a comma, closing brace or
 * whitespace, so {"password":"abc"} becomes {"redacted}; the result is then cut to 220 characters.
 */
internal fun safeErrorBody(body: String): String = body
    .replace(Regex("(?i)(password|username|token|api[-_]?key|x-api-key)[^,}\\s]*"), "redacted")
    .take(MAX_ERROR_BODY_CHARS)

/**
 * Returns null rather than failing when neither id nor profileId is present or when updateToken is
 * missing. version defaults to 1 and 0 or negative values are raised to 1, and profileName is used
 * before name.
 */
internal fun toManagedSetupProfileLink(json: JSONObject): ManagedSetupProfileLink? {
    val profileId = optionalString(json, "id") ?: optionalString(json, "profileId") ?: return null
    val updateToken = optionalString(json, "updateToken") ?: return null
    return ManagedSetupProfileLink(
        id = profileId,
        updateToken = updateToken,
        version = json.optInt("version", 1).coerceAtLeast(1),
        name = optionalString(json, "profileName") ?: optionalString(json, "name")
    )
}

fun JSONObject.toSetupTransferCredentials(): XtreamCredentials {
    // sourceType is matched against the enum names ignoring case, and a missing or unrecognised
    // value falls back to XtreamCodes.
    val sourceType = optionalString(this, "sourceType")
        ?.let { value -> PlaylistSourceType.entries.find { it.name.equals(value, ignoreCase = true) } }
        ?: PlaylistSourceType.XtreamCodes
    val playlistUrl = optionalString(this, "playlistUrl").orEmpty()
    // For an M3u source without a serverUrl, playlistUrl is used as serverUrl; any other type, or
    // an M3u with a blank playlistUrl, throws instead.
    val serverUrl = optionalString(this, "serverUrl")
        ?: if (sourceType == PlaylistSourceType.M3u && playlistUrl.isNotBlank()) playlistUrl else null
        ?: throw IllegalStateException("Setup transfer response is missing serverUrl.")
    val username = optionalString(this, "username").orEmpty()
    val password = optionalString(this, "password").orEmpty()
    // Only Xtream Codes sources need a username and password; other types keep them as empty
    // strings.
    if (sourceType == PlaylistSourceType.XtreamCodes) {
        if (username.isBlank()) throw IllegalStateException("Setup transfer response is missing username.")
        if (password.isBlank()) throw IllegalStateException("Setup transfer response is missing password.")
    }
    // Missing contentSelection flags default to true, and a selection whose hasAny is false
    // becomes null. liveStreamFormat is Auto when the key is absent.
    return XtreamCredentials(
        serverUrl = serverUrl,
        username = username,
        password = password,
        sourceType = sourceType,
        playlistUrl = playlistUrl,
        epgUrl = optionalString(this, "epgUrl").orEmpty(),
        null,
        liveStreamFormat = optionalString(this, "liveStreamFormat")
            ?.let(LiveStreamFormatMode::fromPersisted)
            ?: LiveStreamFormatMode.Auto,
        contentSelection = optJSONObject("contentSelection")
            ?.let { selection ->
                PlaylistContentSelection(
                    liveTv = selection.optBoolean("liveTv", true),
                    movies = selection.optBoolean("movies", true),
                    tvShows = selection.optBoolean("tvShows", true)
                )
            }
            ?.takeIf { selection -> selection.hasAny }
    )
}

fun JSONObject.toSetupTransferEpgSources(): List<PlaylistEpgSource> {
    // An absent epgSources array gives an empty list, not an error.
    val array = optJSONArray("epgSources") ?: return emptyList()
    return buildList {
        val seen = mutableSetOf<String>()
        for (index in 0 until array.length().coerceAtMost(MAX_SETUP_TRANSFER_EPG_SOURCES)) {
            val item = array.optJSONObject(index) ?: continue
            val id = optionalString(item, "id") ?: continue
            // When ids repeat, the first entry is kept and later ones are skipped.
            if (!seen.add(id)) continue
            // An exception while building or sanitizing an entry skips only that entry. Defaults
            // come from the array index: entry 0 with no name becomes "XMLTV source 1" with
            // priority 0, and a missing or unknown type becomes XmlTvUrl.
            val sanitized = runCatching {
                PlaylistEpgSource(
                    id = id,
                    displayName = optionalString(item, "displayName")
                        ?: optionalString(item, "name")
                        ?: "XMLTV source ${index + 1}",
                    type = PlaylistEpgSourceType.entries.find {
                        it.name.equals(optionalString(item, "type"), ignoreCase = true)
                    } ?: PlaylistEpgSourceType.XmlTvUrl,
                    url = optionalString(item, "url").orEmpty(),
                    enabled = item.optBoolean("enabled", true),
                    priority = item.optInt("priority", index)
                ).sanitized()
            }.getOrNull() ?: continue
            add(sanitized)
        }
    }
}

/**
 * Writes the same keys that toSetupTransferCredentials reads, including username and password,
 * with enum names for sourceType and liveStreamFormat and contentSelection as an object or an
 * explicit null.
 */
fun XtreamCredentials.toSetupTransferJson(): JSONObject =
    putContentSelection(
        JSONObject()
            .put("serverUrl", serverUrl)
            .put("username", username)
            .put("password", password)
            .put("sourceType", sourceType.name)
            .put("playlistUrl", playlistUrl)
            .put("epgUrl", epgUrl)
            .put("liveStreamFormat", liveStreamFormat.name),
        contentSelection
    )

fun JSONObject.toSetupTransferSources(): List<SetupTransferSource> {
    // The sources key is used before playlists when both hold arrays.
    val array = optJSONArray("sources") ?: optJSONArray("playlists")
    val sources = buildList {
        if (array != null) {
            for (index in 0 until array.length().coerceAtMost(MAX_SETUP_TRANSFER_SOURCES)) {
                val item = array.optJSONObject(index) ?: continue
                // An entry whose credentials fail to parse is dropped without error, so one bad
                // entry does not fail the whole list.
                val credentials = runCatching { item.toSetupTransferCredentials() }.getOrNull()
                    ?: continue
                add(
                    SetupTransferSource(
                        id = optionalString(item, "id").orEmpty(),
                        displayName = optionalString(item, "displayName")
                            ?: optionalString(item, "name")
                            ?: "Playlist ${index + 1}",
                        enabled = item.optBoolean("enabled", true),
                        primary = item.optBoolean("primary", false),
                        credentials = credentials
                    )
                )
            }
        }
    }
    // With no array or no valid entries, the top-level object becomes the single primary source;
    // unlike list entries, its credential errors propagate to the caller.
    if (sources.isEmpty()) {
        return listOf(
            SetupTransferSource(
                id = optionalString(this, "id").orEmpty(),
                displayName = optionalString(this, "displayName") ?: "Primary playlist",
                enabled = true,
                primary = true,
                credentials = toSetupTransferCredentials()
            )
        )
    }
    // Exactly one source ends up primary (the first flagged one, else the first); it is always enabled.
    val primaryIndex = sources.indexOfFirst { it.primary }.takeIf { it >= 0 } ?: 0
    return sources.mapIndexed { index, source ->
        source.copy(enabled = if (index == primaryIndex) true else source.enabled, primary = index == primaryIndex)
    }
}
