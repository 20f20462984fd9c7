package com.nordavex.nerdypopcorn.recording

import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** Writes a continuous or simple HLS stream to an output without decoding or re-encoding it. */
class EncodedStreamRecorder(
    private val connectionOpener: (URI) -> URLConnection,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val sleeper: suspend (Long) -> Unit = { delay(it) },
) {
    constructor(
        connectionFactory: XtreamConnectionFactory,
        now: () -> Long = { System.currentTimeMillis() },
        sleeper: suspend (Long) -> Unit = { delay(it) },
    ) : this({ connectionFactory.open(it) }, now, sleeper)

    suspend fun record(
        secret: RecordingSourceSecret,
        stream: OutputStream,
        deadlineMillis: Long,
        maxBytes: Long,
        onProgress: (Long) -> Unit,
    ): EncodedRecordingResult {
        // The primary URL comes first; trimming and distinct drop blank entries and repeats, so an
        // empty list goes straight to the "no stream" result.
        val candidates = buildList {
            add(secret.streamUrl)
            addAll(secret.fallbackStreamUrls)
        }.map { it.trim() }.filter { it.isNotBlank() }.distinct()

        var lastError: Throwable? = null
        // Counts what reaches the output, so a stop can report the bytes written so far (progress is
        // otherwise reported only every PROGRESS_INTERVAL_BYTES).
        var written = 0L
        val output = object : OutputStream() {
            override fun write(b: Int) = stream.write(b).also { written++ }
            override fun write(b: ByteArray, off: Int, len: Int) = stream.write(b, off, len).also { written += len }
            override fun flush() = stream.flush()
        }
        for (candidate in candidates) {
            currentCoroutineContext().ensureActive()
            try {
                val result = if (isHlsUrl(candidate)) {
                    recordHls(candidate, secret, output, deadlineMillis, maxBytes, onProgress)
                } else {
                    recordContinuous(candidate, secret, output, deadlineMillis, maxBytes, onProgress)
                }
                // Any bytes written make the result final, because falling back to another URL
                // would append a second stream onto a partly written output.
                if (result.completed || result.bytesWritten > 0L) return result
                lastError = IllegalStateException(result.errorMessage ?: "Recording stream was unavailable.")
            } catch (error: CancellationException) {
                // Cancellation is rethrown so it is never swallowed as an ordinary failure and
                // turned into a try of the next candidate; a stop first reports what was written.
                onProgress(written)
                throw error
            } catch (error: Throwable) {
                lastError = error
            }
        }
        return EncodedRecordingResult(0L, false, lastError?.message ?: "No recording stream was available.")
    }

    private suspend fun recordContinuous(
        url: String,
        secret: RecordingSourceSecret,
        stream: OutputStream,
        deadlineMillis: Long,
        maxBytes: Long,
        onProgress: (Long) -> Unit,
    ): EncodedRecordingResult {
        val buffer = ByteArray(BUFFER_BYTES)
        var total = 0L
        var reconnects = 0
        while (now() < deadlineMillis) {
            currentCoroutineContext().ensureActive()
            try {
                val connection = openConnected(url, secret)
                try {
                    if (connection.responseCode !in 200..299) {
                        throw IllegalArgumentException("Provider returned HTTP ${connection.responseCode}.")
                    }
                    connection.inputStream.buffered(BUFFER_BYTES).use { input ->
                        while (now() < deadlineMillis) {
                            currentCoroutineContext().ensureActive()
                            val count = input.read(buffer)
                            if (count < 0) break
                            if (total + count > maxBytes) {
                                throw IllegalStateException("Recording stopped before the destination ran out of space.")
                            }
                            stream.write(buffer, 0, count)
                            total += count
                            // Progress fires once per PROGRESS_INTERVAL_BYTES boundary crossed:
                            // the remainder after adding a chunk is smaller than the chunk only
                            // when a multiple of 4 MiB was passed, e.g. total 4_194_400 after a
                            // 1_000-byte read gives remainder 96 < 1_000.
                            if (total % PROGRESS_INTERVAL_BYTES < count) onProgress(total)
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                if (now() >= deadlineMillis) {
                    stream.flush(); onProgress(total)
                    return EncodedRecordingResult(total, true)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // The space limit is recognised by its message text, so changing the wording at
                // the throw sites silently turns a space stop into reconnect attempts.
                if (error.message.orEmpty().contains("destination ran out of space")) {
                    stream.flush(); onProgress(total); return EncodedRecordingResult(total, false, error.message)
                }
                if (reconnects >= MAX_RECONNECTS) {
                    stream.flush(); onProgress(total)
                    return EncodedRecordingResult(total, false, error.message ?: "The provider stream could not be read.")
                }
            }
            // Reached after a clean end of stream before the deadline as well as after a caught
            // error, so an early disconnect also spends a reconnect.
            reconnects++
            if (reconnects > MAX_RECONNECTS) break
            // Backoff grows linearly with the attempt count: 1.5 s, then 3 s, then 4.5 s.
            sleeper(RECONNECT_DELAY_MILLIS * reconnects)
        }
        stream.flush(); onProgress(total)
        val completed = now() >= deadlineMillis
        return EncodedRecordingResult(total, completed, if (completed) null else "The provider stream ended early.")
    }

    private suspend fun recordHls(
        playlistUrl: String,
        secret: RecordingSourceSecret,
        stream: OutputStream,
        deadlineMillis: Long,
        maxBytes: Long,
        onProgress: (Long) -> Unit,
    ): EncodedRecordingResult {
        var selectedVariant = playlistUrl
        var total = 0L
        var reportedAt = 0L
        val seenSegments = linkedSetOf<String>()
        var emptyReloads = 0
        var targetDuration = 4L
        var endList = false
        while (now() < deadlineMillis) {
            currentCoroutineContext().ensureActive()
            val playlist = try {
                downloadText(selectedVariant, secret)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                stream.flush(); onProgress(total)
                return EncodedRecordingResult(total, false, error.message ?: "The HLS playlist could not be loaded.")
            }
            // A key tag is refused unless METHOD=NONE appears somewhere in the playlist, since
            // copying encrypted segments as they are would give unplayable output.
            if (playlist.contains("#EXT-X-KEY", ignoreCase = true) && !playlist.contains("METHOD=NONE", ignoreCase = true)) {
                stream.flush(); onProgress(total)
                return EncodedRecordingResult(total, false, "Encrypted HLS recording is not supported safely on this stream.")
            }
            if (playlist.contains("#EXT-X-BYTERANGE", ignoreCase = true)) {
                stream.flush(); onProgress(total)
                return EncodedRecordingResult(total, false, "Byte-range HLS recording is not supported safely on this stream.")
            }
            // The variant replaces the URL before the master check, so the following loop turns
            // requests the chosen media playlist rather than the master.
            parseMasterVariant(selectedVariant, playlist)?.let { selectedVariant = it }
            // A master playlist is reloaded through the selected variant.
            if (playlist.contains("#EXT-X-STREAM-INF")) continue
            targetDuration = parseTargetDuration(playlist) ?: targetDuration
            val segments = parseInitializationSegment(selectedVariant, playlist)?.let(::listOf).orEmpty() +
                parseMediaSegments(selectedVariant, playlist)
            var newSegments = 0
            for (segmentUrl in segments) {
                // Segment URLs are kept for the whole recording, so a live playlist that slides
                // forward only copies segments not seen before; the init segment is written once.
                if (!seenSegments.add(segmentUrl)) continue
                currentCoroutineContext().ensureActive()
                val copied = try {
                    appendUrlToOutput(segmentUrl, secret, stream, total, maxBytes) {
                        total += it
                        if (total - reportedAt >= PROGRESS_INTERVAL_BYTES) {
                            reportedAt = total
                            onProgress(total)
                        }
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    stream.flush(); onProgress(total)
                    return EncodedRecordingResult(total, false, error.message ?: "An HLS segment could not be recorded.")
                }
                newSegments++
                check(copied >= 0L)
                // The deadline is checked only between segments, so the last segment is always
                // written whole.
                if (now() >= deadlineMillis) break
            }
            if (playlist.lines().any { it.trim() == "#EXT-X-ENDLIST" }) {
                endList = true; break
            }
            // The counter resets whenever a reload brings anything new; more than
            // MAX_EMPTY_HLS_RELOADS reloads in a row with nothing new ends with an error.
            emptyReloads = if (newSegments == 0) emptyReloads + 1 else 0
            if (emptyReloads > MAX_EMPTY_HLS_RELOADS) {
                stream.flush(); onProgress(total)
                return EncodedRecordingResult(total, false, "The HLS playlist stopped advancing.")
            }
            // Reloads wait half the target duration but at least one second, e.g. a target of 6
            // gives 3_000 ms and a target of 1 gives 1_000 ms.
            sleeper(max(1_000L, targetDuration * 500L))
        }
        stream.flush(); onProgress(total)
        // An end-list tag counts as complete even before the deadline, as the playlist has no more
        // media to offer.
        val completed = now() >= deadlineMillis || endList
        return EncodedRecordingResult(total, completed, if (!completed) "The HLS playlist ended before the recording was complete." else null)
    }

    private suspend fun appendUrlToOutput(
        url: String,
        secret: RecordingSourceSecret,
        stream: OutputStream,
        startOffset: Long,
        maxBytes: Long,
        onChunk: (Long) -> Unit,
    ): Long {
        val connection = openConnected(url, secret)
        try {
            if (connection.responseCode !in 200..299) {
                throw IllegalArgumentException("Provider returned HTTP ${connection.responseCode}.")
            }
            val buffer = ByteArray(BUFFER_BYTES)
            var copied = 0L
            connection.inputStream.buffered(BUFFER_BYTES).use { input ->
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val count = input.read(buffer)
                    if (count < 0) break
                    // The limit counts bytes already in the output plus this segment, so a segment
                    // is cut off mid-way rather than going over maxBytes.
                    if (startOffset + copied + count > maxBytes) {
                        throw IllegalStateException("Recording stopped before the destination ran out of space.")
                    }
                    stream.write(buffer, 0, count)
                    copied += count
                    onChunk(count.toLong())
                }
            }
            return copied
        } finally {
            connection.disconnect()
        }
    }

    private fun downloadText(url: String, secret: RecordingSourceSecret): String {
        val connection = openConnected(url, secret)
        try {
            if (connection.responseCode !in 200..299) {
                throw IllegalArgumentException("Provider returned HTTP ${connection.responseCode}.")
            }
            val output = ByteArrayOutputStream()
            connection.inputStream.buffered(BUFFER_BYTES).use { input ->
                val buffer = ByteArray(BUFFER_BYTES)
                while (true) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    // The playlist is capped at MAX_MANIFEST_BYTES so an endless or huge reply
                    // cannot fill memory.
                    if (output.size() + count > MAX_MANIFEST_BYTES) {
                        throw IllegalStateException("The HLS playlist is unexpectedly large.")
                    }
                    output.write(buffer, 0, count)
                }
            }
            return output.toString(Charsets.UTF_8.name())
        } finally {
            connection.disconnect()
        }
    }

    private fun open(url: String, secret: RecordingSourceSecret): HttpURLConnection {
        val connection = connectionOpener(URI(url)) as HttpURLConnection
        connection.connectTimeout = CONNECT_TIMEOUT_MILLIS
        connection.readTimeout = READ_TIMEOUT_MILLIS
        // Redirects are followed by hand in openConnected so each hop's scheme is checked and
        // loops and hop counts are bounded.
        connection.instanceFollowRedirects = false
        // Headers from the secret are applied after the default agent, so they can replace it.
        connection.setRequestProperty("User-Agent", secret.userAgent ?: "NPP")
        secret.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        return connection
    }

    private fun openConnected(url: String, secret: RecordingSourceSecret): HttpURLConnection {
        var currentUri = URI(url)
        val visited = linkedSetOf<String>()
        // One extra turn lets the first request plus MAX_REDIRECTS hops run before giving up.
        repeat(MAX_REDIRECTS + 1) {
            check(currentUri.scheme.equals("http", true) || currentUri.scheme.equals("https", true)) {
                "The provider redirected to an unsupported connection type."
            }
            val normalised = currentUri.normalize().toString()
            // Normalised forms are compared so paths that differ only by dot segments are still
            // seen as the same loop.
            if (!visited.add(normalised)) throw IllegalStateException("The provider returned a redirect loop.")
            val connection = open(currentUri.toString(), secret)
            connection.connect()
            val code = connection.responseCode
            // A non-redirect connection is handed back still open; the caller owns it and must
            // disconnect it.
            if (code !in REDIRECT_CODES) return connection
            val location = connection.getHeaderField("Location")?.trim().orEmpty()
            connection.disconnect()
            if (location.isBlank()) throw IllegalStateException("The provider returned a redirect without a destination.")
            // Location may be relative and is resolved against the URI that sent it.
            currentUri = currentUri.resolve(location)
        }
        throw IllegalStateException("The provider returned too many redirects.")
    }

    private fun isHlsUrl(url: String): Boolean {
        val path = url.substringBefore('?').lowercase(Locale.US)
        // The query is stripped before checking the extension, but the output=m3u8 marker is
        // searched in the whole URL because it sits in the query.
        return path.endsWith(".m3u8") || url.contains("output=m3u8", ignoreCase = true)
    }

    private fun parseInitializationSegment(baseUrl: String, input: String): String? {
        val uri = Regex("""#EXT-X-MAP:[^\r\n]*URI="([^"]+)"""", RegexOption.IGNORE_CASE)
            .find(input)?.groupValues?.getOrNull(1) ?: return null
        return resolve(baseUrl, uri)
    }

    private fun parseMasterVariant(baseUrl: String, input: String): String? {
        val lines = input.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val variants = lines.mapIndexedNotNull { index, line ->
            if (!line.startsWith("#EXT-X-STREAM-INF", true)) return@mapIndexedNotNull null
            val bandwidth = Regex("""BANDWIDTH=(\d+)""", RegexOption.IGNORE_CASE)
                .find(line)?.groupValues?.getOrNull(1)?.toLongOrNull() ?: Long.MAX_VALUE
            // The URI of a variant is the next non-tag line after its STREAM-INF line, as blank
            // lines were already removed.
            val next = lines.drop(index + 1).firstOrNull { !it.startsWith("#") } ?: return@mapIndexedNotNull null
            bandwidth to resolve(baseUrl, next)
        }
        // The highest variant at or below MAX_HLS_BANDWIDTH is preferred; if all are above it, the
        // lowest is taken.
        return variants.filter { it.first <= MAX_HLS_BANDWIDTH }.maxByOrNull { it.first }?.second
            ?: variants.minByOrNull { it.first }?.second
    }

    private fun parseMediaSegments(baseUrl: String, input: String): List<String> =
        input.lines().map { it.trim() }
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { resolve(baseUrl, it) }

    private fun parseTargetDuration(input: String): Long? =
        Regex("""#EXT-X-TARGETDURATION:(\d+)""", RegexOption.IGNORE_CASE)
            .find(input)?.groupValues?.getOrNull(1)?.toLongOrNull()

    private fun resolve(baseUrl: String, relative: String): String = URI(baseUrl).resolve(relative).toString()

    private companion object {
        const val BUFFER_BYTES = 64 * 1024
        const val CONNECT_TIMEOUT_MILLIS = 15_000
        const val READ_TIMEOUT_MILLIS = 30_000
        const val MAX_REDIRECTS = 5
        const val MAX_RECONNECTS = 3
        const val RECONNECT_DELAY_MILLIS = 1_500L
        const val MAX_MANIFEST_BYTES = 2 * 1024 * 1024
        const val MAX_EMPTY_HLS_RELOADS = 8
        const val MAX_HLS_BANDWIDTH = 12_000_000L
        const val PROGRESS_INTERVAL_BYTES = 4L * 1024L * 1024L
        val REDIRECT_CODES = setOf(301, 302, 303, 307, 308)
    }
}
