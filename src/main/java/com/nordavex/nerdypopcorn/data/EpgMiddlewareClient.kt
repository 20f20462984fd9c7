/*
 * Talks to the EPG middleware over HTTP with JSON bodies. Suspend methods move to the IO
 * dispatcher and route through getJson or postJson into request, which checks configuration, opens
 * the connection and turns failures into EpgMiddlewareException. Replies are read with opt
 * defaults, so missing fields become zeros or blanks rather than errors. Accounts and channel
 * lists are reduced to SHA-256 hex keys.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * True only for an EpgMiddlewareException with HTTP 404 whose message mentions source in any case.
 * The built-in fallback text for a 404 lacks that word, so only a server error field naming the
 * source matches.
 */
fun Throwable.isUnknownEpgMiddlewareSource(): Boolean {
    return this is EpgMiddlewareException &&
        responseCode == 404 &&
        message.orEmpty().contains("source", ignoreCase = true)
}

/**
 * The EPG middleware: it downloads a provider's XMLTV itself and serves guide windows on demand,
 * and it keeps the channel index the Sports hub matches events against. Every call goes through
 * the shared middleware connection and fails while the middleware is not configured.
 */
class EpgMiddlewareClient {
    /**
     * Qualified with the package so the call reaches the top-level isConfigured. Unqualified, it
     * would resolve to this member and recurse.
     */
    fun isConfigured(): Boolean = com.nordavex.nerdypopcorn.data.isConfigured()

    /**
     * Identifies a provider account to the middleware without sending the password: a SHA-256 of
     * the normalized server address and the user name.
     */
    fun sourceKeyFor(serverUrl: String, username: String): String {
        val normalized = serverUrl.trim().trimEnd('/').lowercase(Locale.US) + "|" + username.trim()
        return epgMiddlewareSha256(normalized)
    }

    /**
     * Missing counters read as zero, a blank sourceKey falls back to the requested one, and a
     * blank or literal null error becomes null.
     */
    suspend fun status(sourceKey: String): EpgMiddlewareStatus = withContext(Dispatchers.IO) {
        val payload = getJson("/api/epg/status", "sourceKey" to sourceKey)
        EpgMiddlewareStatus(
            sourceKey = payload.optString("sourceKey").ifBlank { sourceKey },
            status = payload.optString("status"),
            channelCount = payload.optInt("channelCount", 0),
            programCount = payload.optInt("programCount", 0),
            invalidProgramCount = payload.optInt("invalidProgramCount", 0),
            downloadedBytes = payload.optLong("downloadedBytes", 0L),
            error = payload.optString("error").takeIf { it.isNotBlank() && it != "null" },
        )
    }

    /**
     * Programs of the given XMLTV channel ids that overlap the window; entries without a channel,
     * a title or a valid time range are skipped.
     */
    suspend fun guideWindow(
        sourceKey: String,
        channelIds: List<String>,
        startEpochMillis: Long,
        endEpochMillis: Long,
    ): EpgMiddlewareGuideWindow = withContext(Dispatchers.IO) {
        val payload = postJson(
            path = "/api/epg/guide",
            payload = JSONObject()
                .put("sourceKey", sourceKey)
                .put("channelIds", JSONArray(channelIds))
                .put("startEpochMillis", startEpochMillis)
                .put("endEpochMillis", endEpochMillis),
        )
        // An absent programs array yields an empty window. mapNotNull drops elements that are not
        // objects or that fail toEpgProgram's checks.
        val programs = payload.optJSONArray("programs") ?: JSONArray()
        EpgMiddlewareGuideWindow(
            requestedChannels = payload.optInt("requestedChannels", channelIds.size),
            matchedChannels = payload.optInt("matchedChannels", 0),
            programs = (0 until programs.length()).mapNotNull { index ->
                programs.optJSONObject(index)?.toEpgProgram()
            },
        )
    }

    /**
     * Names and values are form-encoded, so ("sourceKey", "a b") becomes
     * /api/epg/status?sourceKey=a+b. With no pairs, the path is sent bare.
     */
    internal fun getJson(path: String, vararg query: Pair<String, String>): JSONObject {
        val queryString = query.joinToString("&") { (name, value) ->
            "${URLEncoder.encode(name, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }
        return request(if (queryString.isEmpty()) path else "$path?$queryString", null)
    }

    internal fun postJson(path: String, payload: JSONObject): JSONObject = request(path, payload)

    private fun request(pathAndQuery: String, body: JSONObject?): JSONObject {
        if (!isConfigured()) throw EpgMiddlewareException(message = "EPG middleware is not configured.")
        val connection: HttpURLConnection = try {
            openConnection(pathAndQuery)
        } catch (error: IOException) {
            // Only failures while opening the connection are wrapped here. IOExceptions thrown
            // later, while writing or reading, propagate unchanged.
            throw EpgMiddlewareException(message = "EPG middleware is unreachable: ${error.message}", cause = error)
        }
        try {
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val statusCode = connection.responseCode
            // errorStream may be null, in which case text stays empty and the fallback message
            // below is used.
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            if (statusCode !in 200..299) {
                // A body that is not JSON, or has no error field, leads to the fallback. For
                // example, a 503 with an HTML page reports "EPG middleware returned HTTP 503."
                val message = runCatching { JSONObject(text).optString("error") }.getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?: "EPG middleware returned HTTP $statusCode."
                throw EpgMiddlewareException(responseCode = statusCode, message = message)
            }
            // A blank 2xx body becomes an empty object, so callers fall back to their defaults. A
            // body that is not a JSON object throws JSONException.
            return JSONObject(text.ifBlank { "{}" })
        } finally {
            connection.disconnect()
        }
    }
}

private fun JSONObject.toEpgProgram(): EpgProgram? {
    // Returns null when the channel or title is missing, the start is not positive, or the end is
    // not after the start. For example, start 1000 with end 1000 is dropped.
    val channelId = optString("channelId").takeIf { it.isNotBlank() } ?: return null
    val title = optString("title").takeIf { it.isNotBlank() } ?: return null
    val start = optLong("startsAtEpochMillis", 0L)
    val end = optLong("endsAtEpochMillis", 0L)
    if (start <= 0L || end <= start) return null
    return EpgProgram(
        channelId = channelId,
        title = title,
        description = optString("description").takeIf { it.isNotBlank() && it != "null" },
        startsAtEpochMillis = start,
        endsAtEpochMillis = end,
    )
}

/**
 * Null ids are written as JSON null, so both keys are always present rather than omitted.
 */
internal fun EpgMiddlewareChannelRegistrationItem.toJson(): JSONObject = JSONObject()
    .put("channelId", channelId)
    .put("displayName", displayName)
    .put("epgChannelId", epgChannelId ?: JSONObject.NULL)
    .put("categoryName", categoryName ?: JSONObject.NULL)

/**
 * Hash of the ordered channel list, so the middleware can tell an unchanged index from a new one.
 */
internal fun sportsChannelSnapshotHash(channels: List<EpgMiddlewareChannelRegistrationItem>): String =
    epgMiddlewareSha256(
        channels.joinToString("\n") { channel ->
            listOf(channel.channelId, channel.displayName, channel.epgChannelId.orEmpty(), channel.categoryName.orEmpty())
                .joinToString("\t")
        },
    )

/**
 * An exhaustive when without else, so each new PlaylistSourceType needs a wire name here before
 * the code compiles.
 */
internal fun middlewareRegistrationName(sourceType: PlaylistSourceType): String = when (sourceType) {
    PlaylistSourceType.XtreamCodes -> "xtream"
    PlaylistSourceType.M3u -> "m3u"
}

/**
 * Lowercase hex with two characters per byte, so every key and snapshot hash is 64 characters
 * long.
 */
private fun epgMiddlewareSha256(value: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray(Charsets.UTF_8))
        .joinToString("") { byte -> "%02x".format(byte) }
