/*
 * Fetches Sports Hub events, live scores and league names from the middleware through one
 * cancellable, blocking HTTP read, and keeps the last event answers in two caches. events runs
 * getBody through fetchEvents, which parses the body, stores it in memory under the query identity
 * plus source key, and writes answers that have events to disk under the identity alone.
 * cachedEvents reads those caches back, memory first. Channel registration is injected as two
 * suspend functions whose String result becomes the sourceKey parameter. Every public call
 * switches to the IO dispatcher; events and liveScores report failures as Result.failure, and
 * cachedEvents reports them as null.
 */
package com.nordavex.nerdypopcorn.data

import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sports Hub data from the middleware: the week's events matched to the playlist's channels, live
 * scores and the league catalogue. Event answers are kept in memory and on disk, so the hub opens
 * from the last answer while a new one loads.
 */
class MiddlewareSportsRepository(
    private val registerEpgSource: suspend (String) -> Any? = MiddlewareSportsRepositoryClosure(),
    private val reregisterEpgSource: suspend (String) -> Any? = MiddlewareSportsRepositoryClosure2(),
    responseCache: File? = null,
) : SportsRepository {
    /**
     * Null when no directory is passed; every disk read and write is then skipped through the safe
     * calls.
     */
    internal val responseCache: SportsResponseDiskCache? = responseCache?.let(::SportsResponseDiskCache)
    /**
     * Shared by fetchEvents, which writes every parsed answer, cachedEvents, which reads it, and
     * handleMemoryPressure, which trims or clears it.
     */
    private val memoryCache = SportsResponseMemoryCache()

    /**
     * Fully qualified so it calls the package-level function; an unqualified call would resolve to
     * this member and recurse forever.
     */
    override fun isConfigured(): Boolean = com.nordavex.nerdypopcorn.data.isConfigured()

    override suspend fun events(query: SportsEventsQuery): Result<SportsEventsResponse> = withContext(Dispatchers.IO) {
        // Any exception, including the configuration check, an HTTP error or an unparseable body,
        // becomes Result.failure.
        runCatching {
            check(isConfigured()) { "Sports Hub is not configured." }
            // A null sourceId or a registration result that is not a String leaves the key empty,
            // and fetchEvents then sends no sourceKey parameter.
            val sourceKey = query.sourceId?.let { registerEpgSource(it) as? String }.orEmpty()
            val response = fetchEvents(query, sourceKey)
            // The middleware no longer knows the playlist's channels: register them again and ask
            // once more.
            val sourceId = query.sourceId
            // There is only one retry. If re-registration yields null or a blank key, the first
            // answer is returned. The second answer is returned even when it is still marked
            // unavailable.
            if (response.sourceUnavailable && sourceId != null) {
                (reregisterEpgSource(sourceId) as? String)?.takeIf { it.isNotBlank() }
                    ?.let { fetchEvents(query, it) }
                    ?: response
            } else {
                response
            }
        }
    }

    /**
     * Registration and disk failures are swallowed here, so they end up as an empty key or a null
     * result.
     */
    override suspend fun cachedEvents(query: SportsEventsQuery): SportsEventsResponse? = withContext(Dispatchers.IO) {
        val identity = query.cacheIdentity()
        // The key must be derived the same way as in events, because the memory cache only hits
        // when both identity and key match.
        val sourceKey = runCatching { query.sourceId?.let { registerEpgSource(it) as? String } }.getOrNull().orEmpty()
        // A memory hit wins; on a miss the disk copy, keyed by identity only, is parsed again.
        // Both are marked fromCache = true, overriding the server's own flag.
        memoryCache.read(identity, sourceKey)?.copy(fromCache = true)
            ?: runCatching {
                responseCache?.read(identity)?.let { text -> parseEventsResponse(text)?.copy(fromCache = true) }
            }.getOrNull()
    }

    override suspend fun liveScores(): Result<SportsLiveScoresResponse> = withContext(Dispatchers.IO) {
        runCatching {
            check(isConfigured()) { "Sports Hub is not configured." }
            // No parameters, so getBody requests the bare path.
            val json = getJson("/sports/live-scores", emptyList())
            // A missing scores array gives an empty list, not a failure.
            val scores = json.optJSONArray("scores") ?: JSONArray()
            // ttlSeconds falls back to 60 here, against 300 for event answers.
            SportsLiveScoresResponse(
                generatedAt = json.optString("generatedAt"),
                ttlSeconds = json.optInt("ttlSeconds", 60),
                scores = (0 until scores.length()).mapNotNull { index ->
                    val score = scores.optJSONObject(index) ?: return@mapNotNull null
                    // Entries that are not objects or have no id are dropped.
                    SportsLiveScore(
                        id = score.sportsText("id") ?: return@mapNotNull null,
                        sport = score.sportsText("sport").orEmpty(),
                        league = score.sportsText("league").orEmpty(),
                        title = score.sportsText("title").orEmpty(),
                        homeTeam = score.sportsText("homeTeam").orEmpty(),
                        awayTeam = score.sportsText("awayTeam").orEmpty(),
                        homeScore = score.sportsText("homeScore").orEmpty(),
                        awayScore = score.sportsText("awayScore").orEmpty(),
                        homeLogoUrl = score.sportsText("homeLogoUrl"),
                        awayLogoUrl = score.sportsText("awayLogoUrl"),
                        status = score.sportsText("status").orEmpty(),
                        progress = score.sportsText("progress"),
                    )
                },
            )
        }
    }

    /**
     * Runs the block held by MiddlewareSportsRepositoryLeagueNamesBySportClosure2, built with this
     * repository, on the IO dispatcher.
     */
    override suspend fun leagueNamesBySport(): Map<String, List<String>> =
        withContext(Dispatchers.IO, MiddlewareSportsRepositoryLeagueNamesBySportClosure2(this))

    override fun handleMemoryPressure(level: AppMemoryPressureLevel) {
        // Moderate pressure keeps only the latest memory entry; any other level empties the memory
        // cache. The disk cache is untouched either way.
        if (level == AppMemoryPressureLevel.Moderate) memoryCache.trimToLatest() else memoryCache.clear()
    }

    private suspend fun fetchEvents(query: SportsEventsQuery, sourceKey: String): SportsEventsResponse {
        // Booleans and the limit are sent in their toString form, e.g. includePpv=true and
        // limit=50.
        val params = buildList {
            add("timeZone" to query.timeZone)
            add("window" to query.window)
            add("sport" to query.sport)
            add("includePpv" to query.includePpv.toString())
            add("ppvOnly" to query.ppvOnly.toString())
            add("includeUnverified" to query.includeUnverified.toString())
            add("limit" to query.limit.toString())
            // An empty key from an absent or failed registration omits the parameter instead of
            // sending an empty sourceKey.
            if (sourceKey.isNotBlank()) add("sourceKey" to sourceKey)
        }
        val text = getBody("/sports/events", params)
        // A body with neither metadata nor events fails the call, so nothing is cached for it.
        val response = parseEventsResponse(text) ?: error("Sports Hub returned an empty answer.")
        val identity = query.cacheIdentity()
        // Memory always takes the answer, even with no events, under the identity plus the key
        // actually sent.
        memoryCache.write(identity, sourceKey, response)
        // Only answers with events reach disk, so an empty answer never replaces the last useful
        // offline copy. A failed disk write is ignored, and the fetched answer is still returned.
        if (response.events.isNotEmpty()) runCatching { responseCache?.write(identity, text) }
        return response
    }

    private fun parseEventsResponse(text: String): SportsEventsResponse? {
        // The envelope parser receives the memory check and the event mapper, and yields the
        // metadata object and the mapped events.
        val envelope = parseSportsEventEnvelope(text, ::checkSportsMemoryHeadroom) { json -> mapSportsEvent(json) }
        val metadata = envelope.metadata
        // Null only when both are empty; metadata alone or events alone still make a response.
        if (metadata.length() == 0 && envelope.events.isEmpty()) return null
        // A missing summary becomes an empty object, so every count falls back to its default:
        // zero, except totalEvents.
        val summary = metadata.optJSONObject("summary") ?: JSONObject()
        // totalEvents defaults to the number of parsed events; e.g. 7 mapped events and no summary
        // give totalEvents = 7.
        return SportsEventsResponse(
            generatedAt = metadata.optString("generatedAt"),
            ttlSeconds = metadata.optInt("ttlSeconds", 300),
            timeZone = metadata.optString("timeZone"),
            summary = SportsEventsSummary(
                totalEvents = summary.optInt("totalEvents", envelope.events.size),
                liveNow = summary.optInt("liveNow"),
                startingSoon = summary.optInt("startingSoon"),
                upcomingToday = summary.optInt("upcomingToday"),
                tomorrow = summary.optInt("tomorrow"),
                ppvEvents = summary.optInt("ppvEvents"),
                confirmed = summary.optInt("confirmed"),
                likely = summary.optInt("likely"),
                possible = summary.optInt("possible"),
                unverified = summary.optInt("unverified"),
                providerTimeUnreliable = summary.optInt("providerTimeUnreliable"),
                internetTimeUsed = summary.optInt("internetTimeUsed"),
            ),
            events = envelope.events,
            sourceKey = metadata.optString("sourceKey"),
            refreshing = metadata.optBoolean("refreshing", false),
            retryAfterSeconds = metadata.optInt("retryAfterSeconds", 0),
            fromCache = metadata.optBoolean("fromCache", false),
            sourceUnavailable = metadata.optBoolean("sourceUnavailable", false),
            matchingPending = metadata.optBoolean("matchingPending", false),
        )
    }

    /**
     * An event without id or title is dropped.
     */
    private fun mapSportsEvent(json: JSONObject): SportsEvent? {
        // sportsText turns a missing, JSON null, blank or literal null value into null, so any of
        // these drops the event.
        val id = json.sportsText("id") ?: return null
        val title = json.sportsText("title") ?: return null
        // A missing channelOptions array yields no options rather than a failure.
        val options = json.optJSONArray("channelOptions") ?: JSONArray()
        // Missing values fall back to sport other, status upcoming, confidence unverified,
        // timePrecision exact and providerTimeReliable true. Plain text fields become empty
        // strings, while URLs and optional keys stay null.
        return SportsEvent(
            id = id,
            eventKey = json.sportsText("eventKey"),
            title = title,
            sport = json.sportsText("sport") ?: "other",
            league = json.sportsText("league"),
            status = json.sportsText("status") ?: "upcoming",
            startTime = json.sportsText("startTime"),
            endTime = json.sportsText("endTime"),
            displayTime = json.sportsText("displayTime").orEmpty(),
            timeSource = json.sportsText("timeSource").orEmpty(),
            providerTimeReliable = json.optBoolean("providerTimeReliable", true),
            imageUrl = json.sportsText("imageUrl"),
            channelLogoUrl = json.sportsText("channelLogoUrl"),
            leagueLogoUrl = json.sportsText("leagueLogoUrl"),
            homeTeam = json.sportsText("homeTeam").orEmpty(),
            awayTeam = json.sportsText("awayTeam").orEmpty(),
            homeScore = json.sportsText("homeScore").orEmpty(),
            awayScore = json.sportsText("awayScore").orEmpty(),
            homeTeamLogoUrl = json.sportsText("homeTeamLogoUrl"),
            awayTeamLogoUrl = json.sportsText("awayTeamLogoUrl"),
            channelId = json.sportsText("channelId").orEmpty(),
            channelName = json.sportsText("channelName").orEmpty(),
            categoryName = json.sportsText("categoryName"),
            isPpv = json.optBoolean("isPpv", false),
            confidence = json.sportsText("confidence") ?: "unverified",
            matchedBy = json.optJSONArray("matchedBy").sportsStrings(),
            source = json.sportsText("source").orEmpty(),
            channelOptions = (0 until options.length()).mapNotNull { index ->
                val option = options.optJSONObject(index) ?: return@mapNotNull null
                // Options that are not objects or have no channelId are skipped; the rest take the
                // same defaults as the event.
                SportsEventChannel(
                    channelId = option.sportsText("channelId") ?: return@mapNotNull null,
                    channelName = option.sportsText("channelName").orEmpty(),
                    channelLogoUrl = option.sportsText("channelLogoUrl"),
                    categoryName = option.sportsText("categoryName"),
                    isPpv = option.optBoolean("isPpv", false),
                    confidence = option.sportsText("confidence") ?: "unverified",
                    matchedBy = option.optJSONArray("matchedBy").sportsStrings(),
                    source = option.sportsText("source").orEmpty(),
                )
            },
            dateEvent = json.sportsText("dateEvent"),
            timePrecision = json.sportsText("timePrecision") ?: "exact",
        )
    }

    /**
     * A blank body is read as {}, so an empty successful answer gives an empty object. Any other
     * non-JSON body throws from the JSONObject constructor.
     */
    internal suspend fun getJson(path: String, params: List<Pair<String, String>>): JSONObject =
        JSONObject(getBody(path, params).ifBlank { "{}" })

    /**
     * Reads one answer; cancelling the caller disconnects the request, and every chunk checks the
     * caller is still waiting and memory headroom is left.
     */
    private suspend fun getBody(path: String, params: List<Pair<String, String>>): String =
        suspendCancellableCoroutine { continuation ->
            val query = params.joinToString("&") { (name, value) -> "${name.urlEncoded()}=${value.urlEncoded()}" }
            // Each name and value passes through urlEncoded, and the pairs are joined with &; e.g.
            // [(a,1),(b,2)] gives path?a=1&b=2, and no params gives the bare path.
            val connection = openConnection(if (query.isEmpty()) path else "$path?$query")
            // Registered before the first read, so a cancellation that arrives while this thread
            // is blocked still reaches the connection.
            continuation.invokeOnCancellation(MiddlewareSportsRepositoryGetBodyClosure2x1(connection))
            // Called before each chunk; an exception from it leaves the loop and is resumed as the
            // failure.
            val checkActive = MiddlewareSportsRepositoryGetBodyBodyClosure2x1x1(continuation)
            runCatching {
                try {
                    val status = connection.responseCode
                    if (status !in 200..299) {
                        // A null errorStream reads as empty text.
                        val body = connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                        // Uses the body's error field when it parses as JSON and is not blank;
                        // otherwise the message names the status, e.g. HTTP 503.
                        val message = runCatching { JSONObject(body).optString("error") }.getOrNull()
                        throw MiddlewareHttpException(status, message?.takeIf { it.isNotBlank() } ?: "Sports Hub answered HTTP $status.")
                    }
                    connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                        val text = StringBuilder()
                        // 16 * 1024 = 16384 chars per chunk, so a cancelled caller or low memory
                        // stops the download within one chunk.
                        val buffer = CharArray(16 * 1024)
                        while (true) {
                            checkActive()
                            val count = reader.read(buffer)
                            // read returns -1 only at end of stream; a count of zero just loops
                            // again.
                            if (count < 0) break
                            text.append(buffer, 0, count)
                        }
                        text.toString()
                    }
                } finally {
                    // Runs on success and on every failure, so the connection is released even
                    // after an HTTP error or an interrupted read.
                    connection.disconnect()
                }
            }.fold(
                onSuccess = { continuation.resume(it) },
                onFailure = { continuation.resumeWithException(it) },
            )
        }

    /**
     * Every field that changes the answer is joined with |, booleans as true or false and a null
     * sourceId as empty text; e.g. UTC|W|S|true|false|false|50| for a query without a source.
     */
    private fun SportsEventsQuery.cacheIdentity(): String =
        listOf(timeZone, window, sport, includePpv, ppvOnly, includeUnverified, limit, sourceId.orEmpty()).joinToString("|")
}

/**
 * The last event answers as files, one per query, for an offline start.
 */
internal class SportsResponseDiskCache(private val directory: File) {
    /**
     * Null when no file exists for the identity; a read error propagates, and cachedEvents
     * swallows it.
     */
    fun read(identity: String): String? = file(identity).takeIf { it.isFile }?.readText()

    fun write(identity: String, text: String) {
        // Created on demand so the first write works when the directory does not exist yet.
        directory.mkdirs()
        val target = file(identity)
        // The temporary name ends in .json.tmp, so readAllPayloads never picks up a half-written
        // file.
        val partial = File(directory, "${target.name}.tmp")
        partial.writeText(text)
        // A successful rename replaces the target in one step; when it fails, the copy overwrites
        // the target and the temporary file is deleted.
        if (!partial.renameTo(target)) {
            partial.copyTo(target, overwrite = true)
            partial.delete()
        }
    }

    /**
     * A missing directory yields nothing, and a file that does not parse as a JSON object is
     * skipped.
     */
    fun readAllPayloads(): Sequence<JSONObject> =
        (directory.listFiles { file -> file.isFile && file.name.endsWith(".json") } ?: emptyArray())
            .asSequence()
            .mapNotNull { file -> runCatching { JSONObject(file.readText()) }.getOrNull() }

    private fun file(identity: String): File {
        // Hashing keeps names short and free of the | separators in the identity. The first 12
        // bytes become 24 hex digits, as in events-<24 hex digits>.json, and the same identity
        // always maps to the same file.
        val digest = MessageDigest.getInstance("SHA-256").digest(identity.toByteArray(Charsets.UTF_8))
        return File(directory, "events-" + digest.take(12).joinToString("") { "%02x".format(it) } + ".json")
    }
}

/**
 * isNull is true for a missing key and for JSON null. Otherwise the value is trimmed, and blank
 * text or the literal string null also count as absent; e.g. "  Lions " becomes Lions.
 */
private fun JSONObject.sportsText(key: String): String? =
    if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() && it != "null" }

/**
 * A null array gives an empty list; each entry is read as text and trimmed, and empty entries are
 * dropped.
 */
private fun JSONArray?.sportsStrings(): List<String> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optString(it).trim().takeIf(String::isNotEmpty) }
