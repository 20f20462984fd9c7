/*
 * Wraps a live MPEG-TS source so the player sees one unbroken byte stream. open starts on the
 * upstream factory, and read forwards bytes while remembering the last 376 delivered in tail. On a
 * read error or end of input, read calls reconnect, which reopens the saved DataSpec on the
 * OkHttp-backed factory and arms an overlap matcher with a copy of tail. Until the matcher finds
 * that fingerprint, skipOverlap withholds the resent bytes, and read then shifts the fresh bytes
 * to the caller's offset. The state shared by read, reconnect and skipOverlap lives in plain
 * fields, and close clears all of it.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import java.io.IOException

/**
 * Keeps a live MPEG-TS stream going across dropped connections: when a read fails or the server
 * ends the stream, it reopens the same request through [okHttpFactory] (whose calls carry the
 * probe deadline), within the limits of [LiveTsReconnectBudget], and skips the bytes the server
 * sends again by finding the tail of what was already delivered ([LiveTsOverlapMatcher]).
 */
internal class LiveTsReconnectDataSource(
    private val upstream: DataSource.Factory,
    private val okHttpFactory: DataSource.Factory,
    private val onContinuityEvent: (String) -> Unit,
    private val onReconnectStarted: () -> Unit = { noop() },
    private val probeTimeoutMillisProvider: () -> Long? = { defaultProbeTimeoutMillis() },
    private val onProbeTimeoutSelected: (Long) -> Unit = {},
    private val clock: () -> Long = { monotonicMillis() },
) : DataSource {
    // Every listener added here is attached by create to each delegate made later, reconnect
    // delegates included.
    private val transferListeners = ArrayList<TransferListener>()
    private val budget = LiveTsReconnectBudget()
    // Active delegate; it is null before open, after close and after a refused reconnect, so a
    // later read throws.
    private var current: DataSource? = null
    private var dataSpec: DataSpec? = null
    // Bytes handed to the caller since open; passed to the budget and logged with each reconnect
    // event.
    private var bytesDelivered = 0L
    // Holds up to FINGERPRINT_BYTES of the most recently delivered bytes, and tailLength says how
    // many are valid.
    private val tail = ByteArray(FINGERPRINT_BYTES)
    private var tailLength = 0
    // Non-null only after a reconnect with a full tail, while resent bytes are being skipped;
    // overlapScannedBytes counts the bytes it consumed without a match.
    private var overlapMatcher: LiveTsOverlapMatcher? = null
    private var overlapScannedBytes = 0L

    override fun addTransferListener(transferListener: TransferListener) {
        transferListeners += transferListener
    }

    override fun open(dataSpec: DataSpec): Long {
        // Closing first resets counters, tail and matcher, so reopening a used instance starts a
        // fresh stream.
        close()
        this.dataSpec = dataSpec
        val source = create(upstream)
        current = source
        return source.open(dataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // A zero-length read returns 0 without touching the stream, as the DataSource contract
        // requires.
        if (length == 0) return 0
        while (true) {
            val source = current ?: throw IOException("read before open")
            val read = try {
                source.read(buffer, offset, length)
            } catch (error: IOException) {
                // continue retries the read on the reconnected delegate; the original error is
                // thrown only when reconnect gives up.
                if (!reconnect(error)) throw error
                continue
            }
            if (read == C.RESULT_END_OF_INPUT) {
                // A live stream has no end, so the server closing it is treated as a drop.
                if (!reconnect(null)) return read
                continue
            }
            val start = skipOverlap(buffer, offset, read)
            // Bytes before start were resent data. For example, a read of 1000 with start at
            // offset + 300 leaves 700 new bytes. A chunk made only of old data gives 0, and the
            // loop reads again.
            val delivered = read - (start - offset)
            if (delivered <= 0) continue
            // Moves the new bytes down to offset so the caller's buffer holds only fresh data;
            // arraycopy handles the overlapping range correctly.
            if (start != offset) System.arraycopy(buffer, start, buffer, offset, delivered)
            rememberTail(buffer, offset, delivered)
            bytesDelivered += delivered
            return delivered
        }
    }

    override fun getUri(): Uri? = current?.uri ?: dataSpec?.uri

    override fun getResponseHeaders(): Map<String, List<String>> = current?.responseHeaders.orEmpty()

    override fun close() {
        val source = current
        current = null
        dataSpec = null
        bytesDelivered = 0L
        tailLength = 0
        overlapMatcher = null
        overlapScannedBytes = 0L
        source?.close()
    }

    private fun create(factory: DataSource.Factory): DataSource =
        factory.createDataSource().also { source -> transferListeners.forEach(source::addTransferListener) }

    /**
     * Reopens the stream until one attempt succeeds or the budget refuses another; returns false
     * when the failure has to reach the player.
     */
    private fun reconnect(cause: IOException?): Boolean {
        val spec = dataSpec ?: return false
        // Closing the dead delegate may itself fail; that failure is ignored so the reconnect
        // still runs.
        runCatching { current?.close() }
        current = null
        while (true) {
            // The budget is asked before each attempt, with the current time and the delivered
            // bytes; once it refuses, the caller sees the failure.
            if (!budget.take(clock(), bytesDelivered)) {
                onContinuityEvent("live_ts_reconnect_refused bytes=$bytesDelivered cause=${causeLabel(cause)}")
                return false
            }
            // A null provider answer falls back to the 4 s default, and the chosen value is
            // reported before the attempt.
            val timeoutMillis = probeTimeoutMillisProvider() ?: defaultProbeTimeoutMillis()
            onProbeTimeoutSelected(timeoutMillis)
            onContinuityEvent(
                "live_ts_reconnect_attempt bytes=$bytesDelivered timeoutMs=$timeoutMillis cause=${causeLabel(cause)}",
            )
            val next = create(okHttpFactory)
            try {
                next.open(spec)
            } catch (error: IOException) {
                // A failed open is closed, and the loop goes on to another attempt against the
                // budget.
                runCatching { next.close() }
                onContinuityEvent("live_ts_reconnect_failed cause=${causeLabel(error)}")
                continue
            }
            // The response arrived in time, so the probe deadline must not cut the stream later.
            onReconnectStarted()
            current = next
            // The matcher is armed only when a full 376-byte fingerprint exists; with less, the
            // new stream is passed on unfiltered. The copy keeps the fingerprint fixed while
            // rememberTail keeps overwriting tail.
            overlapMatcher = if (tailLength == FINGERPRINT_BYTES) LiveTsOverlapMatcher(tail.copyOf()) else null
            overlapScannedBytes = 0L
            return true
        }
    }

    /**
     * Returns the index in [buffer] where new bytes begin: past the end of the fingerprint when the
     * resent part ends in this chunk, or [offset] once no overlap is being looked for.
     */
    private fun skipOverlap(buffer: ByteArray, offset: Int, read: Int): Int {
        val matcher = overlapMatcher ?: return offset
        // The matcher gets bytes starting at index 0, so a chunk at a non-zero offset is copied
        // out; matchedEnd is then relative to the chunk and is added back to offset.
        val chunk = if (offset == 0) buffer else buffer.copyOfRange(offset, offset + read)
        val matchedEnd = matcher.consume(chunk, read)
        if (matchedEnd >= 0) {
            overlapMatcher = null
            // The logged count is the total skipped across all chunks scanned since the reconnect.
            onContinuityEvent("live_ts_overlap_skipped bytes=${overlapScannedBytes + matchedEnd}")
            return offset + matchedEnd
        }
        overlapScannedBytes += read
        if (overlapScannedBytes > MAX_OVERLAP_SCAN_BYTES) {
            // The new stream does not repeat the old tail; later bytes are passed on as they come.
            overlapMatcher = null
            onContinuityEvent("live_ts_overlap_not_found scanned=$overlapScannedBytes")
            return offset
        }
        // With no match yet, the whole chunk is reported as consumed, so read discards it and
        // reads on.
        return offset + read
    }

    private fun rememberTail(buffer: ByteArray, offset: Int, length: Int) {
        // A chunk of at least 376 bytes replaces the tail with its own last 376 bytes.
        if (length >= FINGERPRINT_BYTES) {
            System.arraycopy(buffer, offset + length - FINGERPRINT_BYTES, tail, 0, FINGERPRINT_BYTES)
            tailLength = FINGERPRINT_BYTES
            return
        }
        // For a shorter chunk, the newest old bytes that still fit are shifted to the front and
        // the chunk is appended. For example, tailLength 376 with length 100 keeps 276 old bytes
        // and ends at 376, and tailLength 50 with length 100 gives 150.
        val keep = minOf(tailLength, FINGERPRINT_BYTES - length)
        System.arraycopy(tail, tailLength - keep, tail, 0, keep)
        System.arraycopy(buffer, offset, tail, keep, length)
        tailLength = keep + length
    }

    // A null cause means the server ended the stream.
    private fun causeLabel(error: IOException?): String = error?.javaClass?.simpleName ?: "end_of_input"

    companion object {
        /** Two transport stream packets. */
        private const val FINGERPRINT_BYTES = 2 * 188
        /**
         * After 8 MiB of the new stream without the fingerprint, the search ends.
         */
        private const val MAX_OVERLAP_SCAN_BYTES = 8L * 1024 * 1024
        private const val DEFAULT_PROBE_TIMEOUT_MILLIS = 4_000L

        @JvmStatic
        fun noop(): Any = Unit

        @JvmStatic
        fun defaultProbeTimeoutMillis(): Long = DEFAULT_PROBE_TIMEOUT_MILLIS

        @JvmStatic
        fun monotonicMillis(): Long = SystemClock.elapsedRealtime()
    }
}
