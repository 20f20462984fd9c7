/*
 * Streams one HTTP(S) resource to the Media3 player by fetching it as consecutive byte ranges on a
 * small thread pool and handing the bytes back strictly in order. open() fetches a small probe
 * range synchronously to learn the total length. read() then drains the current chunk and, once it
 * is used up, takes the oldest pending future and schedules more ranges. The FIFO queue of futures
 * is what keeps the output in order. close() cancels live calls, futures and the pool, and open()
 * calls it first, so an instance can be reopened.
 */
package com.nordavex.nerdypopcorn.player

import android.os.SystemClock
import android.util.Log

import java.io.EOFException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

internal class ParallelRangeVodDataSource(
    private val client: OkHttpClient,
    private val userAgent: String,
    private val defaultHeaders: Map<String, String>,
) : DataSource {
    private var dataSpec: DataSpec? = null
    private var resolvedUri: android.net.Uri? = null
    private var responseHeaders: Map<String, List<String>> = emptyMap()
    /**
     * HTTP calls currently executing on pool threads, kept so close() can cancel them
     * mid-transfer; every access is synchronized on the set.
     */
    private val calls = LinkedHashSet<Call>()

    private val queue = ArrayDeque<Future<Chunk>>()
    private var executor: ExecutorService? = null
    private var opened = false
    /**
     * Exclusive end offset of the bytes to fetch; Long.MAX_VALUE means unbounded until the probe
     * reports a total length.
     */
    private var requestedEndExclusive = Long.MAX_VALUE
    /**
     * Start offset of the next range to schedule; it advances when a range is scheduled, not when
     * it completes.
     */
    private var nextRequestPosition = 0L

    private var currentBytes = ByteArray(0)
    private var currentOffset = 0
    /**
     * -1 means the length is unknown; once it reaches 0, read() reports end of input.
     */
    private var bytesRemaining = -1L
    /**
     * True while the probe chunk is being served; the full-size pipeline starts only after it is
     * drained.
     */
    private var firstChunk = true

    /**
     * Listeners are ignored, so no transfer events are reported.
     */
    override fun addTransferListener(transferListener: TransferListener) = Unit

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        val requestedLength = dataSpec.length
        val start = dataSpec.position
        // Resets any earlier open state, giving a reopen an empty queue and a fresh executor.
        close()

        val scheme = dataSpec.uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") {
            throw IOException("Parallel VOD ranges require HTTP(S)")
        }

        this.dataSpec = dataSpec
        resolvedUri = dataSpec.uri
        nextRequestPosition = start
        // Example: position 1000 and length 500 give an end of 1500; safeAdd caps an overflowing
        // sum at Long.MAX_VALUE.
        requestedEndExclusive = if (requestedLength == -1L) {
            Long.MAX_VALUE
        } else {
            start.safeAdd(requestedLength)
        }
        bytesRemaining = requestedLength
        executor = Executors.newFixedThreadPool(MAX_IN_FLIGHT) { runnable ->
            Thread(runnable, "npp-vod-range").apply { isDaemon = true }
        }
        firstChunk = true
        opened = true

        // Blocks on a 64 KiB probe; a Content-Range of "bytes 0-65535/10000000" with start 0
        // yields 10,000,000 bytes remaining.
        scheduleOne(INITIAL_PROBE_BYTES)
        val first = takeChunk()
        installChunk(first)
        first.totalLength?.let { totalLength ->
            requestedEndExclusive = minOf(requestedEndExclusive, totalLength)
            // Only fills in the length when the caller gave none.
            if (bytesRemaining == -1L) {
                bytesRemaining = (totalLength - start).coerceAtLeast(0L)
            }
        }
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (!opened) throw IOException("Data source is not open")
        if (readLength == 0) return 0
        if (bytesRemaining == 0L) return -1

        while (true) {
            if (currentOffset < currentBytes.size) {
                val available = currentBytes.size - currentOffset
                val wanted = readLength.toLong()
                // Example: readLength 8192, bytesRemaining 100 and 5000 bytes available copy 100
                // bytes.
                val limit = if (bytesRemaining == -1L) {
                    wanted
                } else {
                    minOf(wanted, bytesRemaining)
                }.toInt()
                val toRead = minOf(available, limit)
                System.arraycopy(currentBytes, currentOffset, buffer, offset, toRead)
                currentOffset += toRead
                if (bytesRemaining != -1L) {
                    bytesRemaining -= toRead.toLong()
                }
                return toRead
            }

            if (firstChunk) {
                firstChunk = false
                fillQueue()
            }

            // An empty queue means every range up to the end was already consumed.
            if (queue.isEmpty()) return -1
            installChunk(takeChunk())
            // Refills the slot just freed, keeping up to MAX_IN_FLIGHT ranges downloading ahead of
            // the reader.
            fillQueue()
            if (currentBytes.isEmpty() && queue.isEmpty()) return -1
        }
    }

    override fun getUri(): android.net.Uri? = resolvedUri

    override fun getResponseHeaders(): Map<String, List<String>> = responseHeaders

    override fun close() {
        synchronized(calls) {
            calls.forEach { it.cancel() }
            calls.clear()
        }
        // cancel(true) interrupts worker threads, which the fetch loop checks before each attempt.
        queue.forEach { it.cancel(true) }
        queue.clear()
        executor?.shutdownNow()
        executor = null
        dataSpec = null
        currentBytes = ByteArray(0)
        currentOffset = 0
        opened = false
    }

    private fun fillQueue() {
        while (queue.size < MAX_IN_FLIGHT && nextRequestPosition < requestedEndExclusive) {
            scheduleOne(CHUNK_BYTES)
        }
    }

    private fun scheduleOne(chunkBytes: Int) {
        val start = nextRequestPosition
        // Example: end 1,000,000 and next 900,000 with 2 MiB chunks request only 100,000 bytes.
        val remaining = requestedEndExclusive - start
        if (remaining <= 0L) return
        val requestedBytes = minOf(chunkBytes.toLong(), remaining).toInt()
        if (requestedBytes <= 0) return
        // Advanced before submission so the next range starts right after this one.
        nextRequestPosition = start.safeAdd(requestedBytes.toLong())
        val executor = checkNotNull(executor)
        queue.addLast(executor.submit(java.util.concurrent.Callable {
            fetchChunk(start, requestedBytes)
        }))
    }

    private fun takeChunk(): Chunk {
        return try {
            // Blocks the caller until the oldest scheduled range finishes.
            queue.removeFirst().get()
        } catch (e: Exception) {
            // IOException causes from the worker are rethrown unwrapped; cancellation or
            // interruption is wrapped in a new IOException.
            val cause = e.cause
            if (cause is IOException) throw cause
            throw IOException("VOD range read failed", cause ?: e)
        }
    }

    private fun installChunk(chunk: Chunk) {
        currentBytes = chunk.bytes
        currentOffset = 0
        if (chunk.bytes.size < chunk.requestedBytes) {
            requestedEndExclusive = minOf(requestedEndExclusive, chunk.start + chunk.bytes.size)
        }
    }

    /**
     * Runs on a pool thread; a retry resumes from the bytes already received instead of restarting
     * the range.
     */
    private fun fetchChunk(start: Long, requestedBytes: Int): Chunk {
        val startedAt = SystemClock.elapsedRealtime()
        val output = ByteArray(requestedBytes)
        var totalLength: Long? = null
        var received = 0
        var attempts = 0
        var lastError: IOException? = null
        // Shrinks once the total resource length is known
        var limit = requestedBytes
        while (received < limit && attempts < MAX_ATTEMPTS && !Thread.currentThread().isInterrupted) {
            val readStart = start + received
            // Inclusive end; a 65,536-byte range at 0 asks for "bytes=0-65535", and a retry after
            // 40,000 bytes asks for "bytes=40000-65535".
            val readEnd = start + requestedBytes - 1L
            attempts++
            val request = Request.Builder().apply {
                val spec = checkNotNull(dataSpec)
                var httpUriString = spec.uri.toString()
                // WebSocket schemes are requested over their HTTP counterparts
                if (httpUriString.startsWith("ws:", ignoreCase = true)) {
                    httpUriString = "http:${httpUriString.substring(3)}"
                } else if (httpUriString.startsWith("wss:", ignoreCase = true)) {
                    httpUriString = "https:${httpUriString.substring(4)}"
                }
                url(httpUriString)
                header("User-Agent", userAgent)
                header("Range", "bytes=$readStart-$readEnd")
                // header() replaces an earlier value, so DataSpec headers override defaults, which
                // override the User-Agent and Range headers.
                defaultHeaders.forEach { (name, value) -> header(name, value) }
                checkNotNull(dataSpec).httpRequestHeaders.forEach { (name, value) -> header(name, value) }
            }.build()
            val call = client.newCall(request)
            synchronized(calls) { calls.add(call) }
            try {
                // Accepts 206, or 200 only when the range starts at 0, where a whole-body response
                // still lines up with the offsets.
                call.execute().use { response ->
                    if (response.code != 206 && !(response.code == 200 && readStart == 0L)) {
                        throw IOException("Unexpected VOD range response ${response.code}")
                    }
                    resolvedUri = android.net.Uri.parse(response.request.url.toString())
                    responseHeaders = response.headers.toMultimap()
                    val body = response.body ?: throw IOException("Empty VOD response body")
                    val contentRange = response.header("Content-Range")
                    // Takes the total from after the '/' in Content-Range ("*" yields null) and
                    // falls back to Content-Length only on a 200.
                    totalLength = contentRange
                        ?.substringAfterLast('/')
                        ?.toLongOrNull()
                        ?: body.contentLength().takeIf { it >= 0L && response.code == 200 }
                    totalLength?.let { length ->
                        val availableForStart = (length - start).coerceAtLeast(0L)
                        limit = minOf(limit.toLong(), availableForStart).toInt()
                    }
                    val input = body.byteStream()
                    while (received < limit) {
                        val count = input.read(output, received, limit - received)
                        // A body ending early leaves the outer loop to retry from the current
                        // offset.
                        if (count < 0) break
                        received += count
                    }
                }
            } catch (e: IOException) {
                lastError = e
                // A cancelled call or interrupted thread stops the retries; other IO errors are
                // retried until MAX_ATTEMPTS.
                if (call.isCanceled() || Thread.currentThread().isInterrupted) break
            } finally {
                synchronized(calls) { calls.remove(call) }
            }
        }
        val elapsed = SystemClock.elapsedRealtime() - startedAt
        val complete = received == limit
        Log.i(
            TAG,
            "vod_parallel_range start=$start requested=$limit received=$received attempts=$attempts " +
                "elapsedMs=$elapsed complete=$complete",
        )
        if (received < limit) {
            throw IOException(
                "Incomplete VOD range at $start ($received/$limit bytes after $attempts attempts)",
                lastError ?: EOFException("VOD range ended early"),
            )
        }
        // Trims the buffer when the limit shrank below the requested size.
        return Chunk(start, limit, if (received == requestedBytes) output else output.copyOf(received), totalLength)
    }

    private fun Long.safeAdd(other: Long): Long {
        // Saturating add: the result sticks at Long.MAX_VALUE instead of wrapping negative.
        return if (Long.MAX_VALUE - this < other) Long.MAX_VALUE else this + other
    }

    /**
     * One completed range: its start offset, the byte count it aimed for, the bytes received and
     * the total length if the server reported one.
     */
    private data class Chunk(
        val start: Long,
        val requestedBytes: Int,
        val bytes: ByteArray,
        val totalLength: Long?,
    )

    private companion object {
        const val TAG = "NerdyVodTransport"
        /**
         * Kept small so open() returns quickly with the resource length.
         */
        const val INITIAL_PROBE_BYTES = 64 * 1024
        const val CHUNK_BYTES = 2 * 1024 * 1024
        /**
         * Size of the thread pool and the most futures queued at once.
         */
        const val MAX_IN_FLIGHT = 4
        const val MAX_ATTEMPTS = 8
    }
}
