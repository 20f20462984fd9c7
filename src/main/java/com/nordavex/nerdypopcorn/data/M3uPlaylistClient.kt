/*
 * Downloads an M3U playlist over HTTP into a cache directory and parses it for live channels,
 * movies, series and categories. Every public load or stream call goes through cachedPlaylistFile,
 * which, under one mutex, reuses the last file for five minutes when the sanitized credentials
 * give the same cache key, and otherwise downloads again. The file is read line by line through
 * guardedM3uLines, and each call wraps any exception in a failed Result. A download is written to
 * a .tmp file, checked for size and payload prefix, then moved into place. A separate top-level
 * helper rewrites colliding channel ids.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentityDiagnostics
import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.applyTo
import com.nordavex.nerdypopcorn.xtream.providerRequestIdentity
import com.nordavex.nerdypopcorn.xtream.vodCacheKey
import java.io.BufferedReader
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Log tag for the id repair warning; it has the same value as the client's TAG.
 */
private const val M3U_ID_TAG = "NerdyM3uClient"

/**
 * Must run before the connection is opened, because request properties cannot be set afterwards;
 * downloadPlaylist calls it before reading responseCode.
 */
fun HttpURLConnection.applyM3uProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "*/*")
    identity.applyTo(this)
}

/**
 * Gives every channel whose id or stream id was already seen a new, deterministic pair of ids
 * derived from its content and position. Returns the input list unchanged when nothing collides.
 */
internal fun ensureUniqueM3uChannelIdentities(channels: List<Channel>): List<Channel> {
    // Fewer than two channels cannot collide, so the list is returned as is.
    if (channels.size < 2) return channels

    // The two id kinds are tracked separately, so a channel is repaired when either its string id
    // or its stream id was already used by an earlier channel, including an id that a repair
    // produced.
    val seenStableIds = HashSet<String>()
    val seenNumericIds = HashSet<Int>()
    var repairedCount = 0
    // The first channel to claim an id keeps it and later ones are rewritten, so list order
    // decides which channel changes; for ids a, b, a only the third channel gets a new pair.
    val repaired = channels.mapIndexed { index, channel ->
        if (channel.id !in seenStableIds && channel.streamId !in seenNumericIds) {
            seenStableIds += channel.id
            seenNumericIds += channel.streamId
            return@mapIndexed channel
        }

        // Mixing the list index into the seed gives two fully identical duplicates different ids,
        // while the same input list yields the same ids on every run.
        val stableSeed = listOf(
            "m3u-live-repair",
            channel.streamUrl.orEmpty(),
            channel.name,
            channel.categoryId,
            channel.epgChannelId.orEmpty(),
            index,
        ).joinToString("|")
        // Salt the seed with an attempt counter until the derived ids are free.
        var attempt = 0
        var nextNumericId: Int
        var nextStableId: String
        do {
            // A hash of zero becomes 1 so stream ids stay positive, and the string id is built
            // from the numeric id so the two stay in step.
            nextNumericId = stablePositiveM3uId("${stableSeed}|$attempt")
                .takeIf { it > 0 }
                ?: 1
            nextStableId = "m3u-live-$nextNumericId"
            attempt++
        } while (nextNumericId in seenNumericIds || nextStableId in seenStableIds)
        // Reserve the new pair so that no later channel, original or repaired, can take it.
        seenNumericIds += nextNumericId
        seenStableIds += nextStableId
        repairedCount++
        channel.copy(id = nextStableId, streamId = nextNumericId)
    }
    // With no repairs the original list instance is returned rather than the mapped copy, and no
    // warning is logged.
    if (repairedCount > 0) {
        Log.w(M3U_ID_TAG, "m3u_cached_channel_ids_repaired count=$repairedCount total=${channels.size}")
        return repaired
    }
    return channels
}

/** First four bytes of the SHA-256 digest as a non-negative int. */
private fun stablePositiveM3uId(value: String): Int {
    val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    // Bytes are packed big-endian, and each is masked with 0xFF to undo sign extension; for
    // example, bytes 0x80 0x00 0x00 0x01 pack to 0x80000001.
    val packed = ((digest[0].toInt() and 0xFF) shl 24) or
        ((digest[1].toInt() and 0xFF) shl 16) or
        ((digest[2].toInt() and 0xFF) shl 8) or
        (digest[3].toInt() and 0xFF)
    // Clearing the sign bit turns that example into 0x00000001, so the result lies in
    // 0..Int.MAX_VALUE; zero is possible, and the caller replaces it with 1.
    return packed and Int.MAX_VALUE
}

/**
 * Used by downloadPlaylist when the declared Content-Length is over the limit; the limit is shown
 * in whole megabytes.
 */
internal fun m3uPlaylistTooLargeMessage(limitBytes: Long): String =
    "M3U playlist is too large to load on this device. Limit is ${limitBytes.toMegabytes()} MB."

/**
 * Integer division rounds down and the floor is 1, so 268435456 bytes shows as 256 and 512000
 * bytes shows as 1.
 */
private fun Long.toMegabytes(): Long = (this / (1024 * 1024)).coerceAtLeast(1L)
/**
 * Keeps a single-entry download cache of one key, file and timestamp, which every load and stream
 * call shares.
 */
class M3uPlaylistClient(
    private val connectionFactory: XtreamConnectionFactory,
    private val cacheDirectory: File,
    private val maxPlaylistBytes: Long = DEFAULT_MAX_PLAYLIST_BYTES,
) {
    // Serializes the cache check and the download, so concurrent calls for the same playlist wait
    // for one download instead of each fetching it.
    private val cacheMutex = Mutex()

    // These three fields describe the last downloaded file and are written only inside cacheMutex;
    // the timestamp uses the boot-relative clock, so wall-clock changes do not shift the TTL.
    private var cachedKey: String? = null
    private var cachedFile: File? = null
    private var cachedAtElapsedMs: Long = 0L

    // Each load variant parses the whole file again from disk. Only the download is shared, not
    // the parse result, and the section name only labels the log line.
    suspend fun load(credentials: XtreamCredentials): Result<ParsedM3uPlaylist> =
        parseCached(credentials, "all", M3uPlaylistClientLoadClosure2(M3uPlaylistParser))

    suspend fun loadLive(credentials: XtreamCredentials): Result<ParsedM3uLivePlaylist> =
        parseCached(credentials, "live", M3uPlaylistClientLoadLiveClosure2(M3uPlaylistParser))

    suspend fun loadMovieCategories(credentials: XtreamCredentials): Result<List<VodCategory>> =
        parseCached(credentials, "movie_categories", M3uPlaylistClientLoadMovieCategoriesClosure2(M3uPlaylistParser))

    // onParsed is handed to the parser, which runs inside the IO context.
    suspend fun loadMovies(
        credentials: XtreamCredentials,
        onParsed: (itemCount: Int) -> Unit = {},
    ): Result<ParsedM3uMoviePlaylist> =
        parseCached(credentials, "movies") { lines ->
            M3uPlaylistParser.parseMovieLines(lines, onParsed)
        }

    suspend fun loadSeries(
        credentials: XtreamCredentials,
        onParsed: (itemCount: Int) -> Unit = {},
    ): Result<ParsedM3uSeriesPlaylist> =
        parseCached(credentials, "series") { lines ->
            M3uPlaylistParser.parseSeriesLines(lines, onParsed)
        }

    suspend fun loadSeriesCategories(credentials: XtreamCredentials): Result<List<VodCategory>> =
        parseCached(credentials, "series_categories", M3uPlaylistClientLoadSeriesCategoriesClosure2(M3uPlaylistParser))

    // Scans the cached playlist for one series id. A null detail means the series was not found,
    // which still counts as a success.
    suspend fun loadSeriesDetail(
        credentials: XtreamCredentials,
        series: SeriesSummary,
    ): Result<SeriesDetail?> =
        withContext(Dispatchers.IO) {
            runCatching {
                val startedAt = SystemClock.elapsedRealtime()
                val file = cachedPlaylistFile(credentials)
                val detail = file.useLines { lines ->
                    M3uPlaylistParser.parseSeriesDetail(
                        lines = lines.guardedM3uLines(),
                        seriesId = series.seriesId,
                    )
                }
                Log.i(
                    TAG,
                    "m3u_series_detail_loaded bytes=${file.length()} seriesId=${series.seriesId} " +
                        "found=${detail != null} episodes=${detail?.seasons?.sumOf { it.episodes.size } ?: 0} " +
                        "elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
                detail
            }
        }

    // The parser receives onBatch and the progress callback and returns the item count stored in
    // the summary, while the categories are passed through unchanged.
    suspend fun streamMovies(
        credentials: XtreamCredentials,
        categories: List<VodCategory>,
        onParsedItems: (itemCount: Int) -> Unit = {},
        onBatch: suspend (List<MovieSummary>) -> Unit,
    ): Result<M3uMovieCatalogStreamSummary> =
        withContext(Dispatchers.IO) {
            runCatching {
                val startedAt = SystemClock.elapsedRealtime()
                val file = cachedPlaylistFile(credentials)
                val itemCount = file.useLines { lines ->
                    M3uPlaylistParser.streamMovieSummaries(
                        lines = lines.guardedM3uLines(),
                        categories = categories,
                        onProgress = onParsedItems,
                        onBatch = onBatch,
                    )
                }
                Log.i(
                    TAG,
                    "m3u_movie_catalog_streamed bytes=${file.length()} categories=${categories.size} " +
                        "items=$itemCount elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
                M3uMovieCatalogStreamSummary(categories = categories, parsedItemCount = itemCount)
            }
        }

    // Follows the same flow as streamMovies, with the series parser and the series summary type.
    suspend fun streamSeries(
        credentials: XtreamCredentials,
        categories: List<VodCategory>,
        onParsedItems: (itemCount: Int) -> Unit = {},
        onBatch: suspend (List<SeriesSummary>) -> Unit,
    ): Result<M3uSeriesCatalogStreamSummary> =
        withContext(Dispatchers.IO) {
            runCatching {
                val startedAt = SystemClock.elapsedRealtime()
                val file = cachedPlaylistFile(credentials)
                val itemCount = file.useLines { lines ->
                    M3uPlaylistParser.streamSeriesSummaries(
                        lines = lines.guardedM3uLines(),
                        categories = categories,
                        onProgress = onParsedItems,
                        onBatch = onBatch,
                    )
                }
                Log.i(
                    TAG,
                    "m3u_series_catalog_streamed bytes=${file.length()} categories=${categories.size} " +
                        "items=$itemCount elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
                M3uSeriesCatalogStreamSummary(categories = categories, parsedItemCount = itemCount)
            }
        }

    // Shared path for the load calls: fetch or reuse the file, parse its guarded lines on the IO
    // dispatcher, log the timing, and turn any exception, including the URL, size and line checks,
    // into a failed Result.
    private suspend fun <T> parseCached(
        credentials: XtreamCredentials,
        section: String,
        parser: (Sequence<String>) -> T,
    ): Result<T> =
        withContext(Dispatchers.IO) {
            runCatching {
                val startedAt = SystemClock.elapsedRealtime()
                val file = cachedPlaylistFile(credentials)
                // useLines closes the reader when the block returns, so the parser must consume
                // the sequence inside it; a lazy result that reads the lines later would hit a
                // closed reader.
                val result = file.useLines { lines -> parser(lines.guardedM3uLines()) }
                Log.i(
                    TAG,
                    "m3u_section_parsed section=$section bytes=${file.length()} elapsedMs=${SystemClock.elapsedRealtime() - startedAt}",
                )
                result
            }
        }

    // A blank playlist URL falls back to the server URL; if both are blank, require throws
    // IllegalArgumentException, which the caller's runCatching returns as a failure.
    private suspend fun cachedPlaylistFile(credentials: XtreamCredentials): File {
        val normalized = credentials.sanitized()
        val playlistUrl = normalized.playlistUrl.ifBlank { normalized.serverUrl }
        require(playlistUrl.isNotBlank()) { "Enter an M3U playlist URL." }
        val cacheKey = normalized.vodCacheKey()
        // now is read before taking the lock, so if another call refreshed the cache during the
        // wait, the age comes out negative and still counts as a hit.
        val now = SystemClock.elapsedRealtime()
        return cacheMutex.withLock {
            val cached = cachedFile
            // A hit needs the same key, an age of at most five minutes, and a non-empty file still
            // on disk; a deleted or truncated file forces a new download.
            if (cached != null && cachedKey == cacheKey && now - cachedAtElapsedMs <= CACHE_TTL_MS && cached.isFile && cached.length() > 0L) {
                Log.i(TAG, "m3u_download_cache_hit key=$cacheKey bytes=${cached.length()}")
                return@withLock cached
            }
            val requestIdentity = normalized.providerRequestIdentity()
            // The download runs while the lock is held, so other calls wait until it finishes; if
            // it throws, the three fields keep their old values.
            val downloaded = downloadPlaylist(playlistUrl = playlistUrl, cacheKey = cacheKey, requestIdentity = requestIdentity)
            cachedKey = cacheKey
            // The timestamp is taken after the download, so the five-minute window counts from
            // completion.
            cachedAtElapsedMs = SystemClock.elapsedRealtime()
            cachedFile = downloaded
            // The new file is passed in so pruning never deletes it.
            pruneDownloadCache(downloaded)
            downloaded
        }
    }

    // Files are named by cache key, so different credentials keep separate files and a repeat
    // download for the same key replaces the old one.
    private fun downloadPlaylist(
        playlistUrl: String,
        cacheKey: String,
        requestIdentity: ProviderRequestIdentity,
    ): File {
        cacheDirectory.mkdirs()
        val outputFile = File(cacheDirectory, "playlist-$cacheKey.m3u")
        val partialFile = File(cacheDirectory, "${outputFile.name}.tmp")
        // Removes a leftover partial file from an earlier failed download before writing.
        partialFile.delete()

        val connection = connectionFactory.open(normalizedM3uDownloadUri(URI(playlistUrl)))
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.instanceFollowRedirects = true
        ProviderRequestIdentityDiagnostics.logOnce(requestIdentity)
        connection.applyM3uProviderRequestHeaders(requestIdentity)

        try {
            // Reading responseCode sends the request. For a non-2xx status, at most
            // MAX_ERROR_BODY_CHARS of the error body are read and 160 characters are kept in the
            // message.
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                val errorBody = connection.errorStream?.bufferedReader()?.use { reader -> readLimitedText(reader) }.orEmpty()
                error("M3U playlist request failed with HTTP $responseCode. ${errorBody.take(160)}".trim())
            }

            // A missing or unparsable Content-Length skips this check, but the body is still
            // wrapped in GuardedInputStream with the same limit.
            val contentLength = connection.getHeaderField("Content-Length")?.toLongOrNull()
            if (contentLength != null && contentLength > maxPlaylistBytes) {
                error(m3uPlaylistTooLargeMessage(maxPlaylistBytes))
            }

            // Data goes to the .tmp file first, so a failed or partial copy never replaces the
            // final playlist file.
            GuardedInputStream(connection.inputStream, maxPlaylistBytes).use { input ->
                partialFile.outputStream().buffered().use { output ->
                    input.copyTo(output, DOWNLOAD_BUFFER_BYTES)
                }
            }
            // An empty body is an error, which matches the cache check that rejects zero-length
            // files.
            check(partialFile.length() > 0L) { "The M3U playlist download was empty." }
            // Only the first 16 KiB are read back and checked together with the response content
            // type.
            val payloadPrefix = partialFile.inputStream().use { input ->
                input.readProviderPayloadPrefix(PAYLOAD_PREFIX_BYTES)
            }
            validateM3uPayloadPrefix(payloadPrefix, connection.contentType)
            // Fall back to copying when the rename is not possible.
            if (!partialFile.renameTo(outputFile)) {
                partialFile.copyTo(outputFile, overwrite = true)
                partialFile.delete()
            }
            return outputFile
        } catch (failure: Throwable) {
            partialFile.delete()
            throw failure
        } finally {
            // disconnect runs on every path, success or failure.
            connection.disconnect()
        }
    }

    private fun Sequence<String>.guardedM3uLines(): Sequence<String> =
        mapIndexed { index, line ->
            if (line.length > MAX_M3U_LINE_CHARS) {
                error("M3U playlist line ${index + 1} is too large to parse safely.")
            }
            line
        }

    // A single read may return fewer characters than are available, so the text is at most 4096
    // characters and may be shorter; a result of -1 or 0 gives an empty string.
    private fun readLimitedText(reader: BufferedReader): String {
        val buffer = CharArray(MAX_ERROR_BODY_CHARS)
        val read = reader.read(buffer)
        return if (read > 0) String(buffer, 0, read) else ""
    }

    // Uses wall-clock lastModified, unlike the in-memory TTL. It deletes playlist files and .tmp
    // leftovers older than 30 minutes, other than the current file, and skips pruning when
    // listFiles returns null.
    private fun pruneDownloadCache(currentFile: File) {
        val cutoff = System.currentTimeMillis() - DOWNLOAD_CACHE_MAX_AGE_MS
        cacheDirectory.listFiles()
            ?.asSequence()
            ?.filter { it != currentFile && it.isFile }
            ?.filter { it.name.startsWith("playlist-") || it.name.endsWith(".tmp") }
            ?.filter { it.lastModified() < cutoff }
            ?.forEach { it.delete() }
    }

    // Timeouts are in milliseconds. A file stays on disk for up to 30 minutes but is reused for
    // only 5, so after that window the same key is downloaded again over the old file.
    private companion object {
        const val TAG = "NerdyM3uClient"
        const val CONNECT_TIMEOUT_MS = 15000
        const val READ_TIMEOUT_MS = 45000
        const val DOWNLOAD_BUFFER_BYTES = 64 * 1024
        const val PAYLOAD_PREFIX_BYTES = 16 * 1024
        const val MAX_ERROR_BODY_CHARS = 4096
        const val MAX_M3U_LINE_CHARS = 64 * 1024
        const val CACHE_TTL_MS = 5 * 60_000L
        const val DOWNLOAD_CACHE_MAX_AGE_MS = 30 * 60_000L
        const val DEFAULT_MAX_PLAYLIST_BYTES = 256L * 1024L * 1024L
    }
}
