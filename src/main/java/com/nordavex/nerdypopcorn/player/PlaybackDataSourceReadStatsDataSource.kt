/*
 * Wraps a Media3 DataSource to measure read throughput and delegates all I/O to the upstream
 * source. open resets the counters and starts the clock. read adds up bytes and emits a sample at
 * most once every two seconds. close emits a final sample even when the upstream close throws.
 * Each sample goes to the optional callback, and it is also logged when debug logging is enabled
 * for the tag.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

internal class PlaybackDataSourceReadStatsDataSource(
    private val upstream: DataSource,
    private val streamContext: PlaybackStreamContext,
    private val sourceLabel: String,
    private val onSample: ((PlaybackSourceReadSample) -> Unit)?,
) : DataSource {
    /**
     * Bytes read since the last open.
     */
    private var totalBytes = 0L

    /**
     * Elapsed-realtime of the last open; zero means the source was never opened, and sample then
     * does nothing.
     */
    private var openedAtMillis = 0L

    private var lastSampleAtMillis = 0L

    private var bytesAtLastSample = 0L

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        val opened = upstream.open(dataSpec)
        // The clock starts only after upstream open returns, so connection time is left out of the
        // rates, and a throwing open leaves the counters untouched.
        openedAtMillis = SystemClock.elapsedRealtime()
        lastSampleAtMillis = openedAtMillis
        totalBytes = 0L
        bytesAtLastSample = 0L
        return opened
    }

    override fun read(
        buffer: ByteArray,
        offset: Int,
        length: Int,
    ): Int {
        val read = upstream.read(buffer, offset, length)
        // End-of-input and zero-byte results add nothing and do not trigger a sample.
        if (read > 0) {
            totalBytes += read.toLong()
            sampleIfDue(nowMillis = SystemClock.elapsedRealtime())
        }
        return read
    }

    override fun getUri(): Uri? {
        return upstream.getUri()
    }

    override fun close() {
        try {
            upstream.close()
        } finally {
            sample(
                nowMillis = SystemClock.elapsedRealtime(),
                phase = "close",
            )
        }
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return upstream.getResponseHeaders()
    }

    private fun sampleIfDue(nowMillis: Long) {
        // For example, a last sample at 1000 ms and now at 2500 ms gives 1500, which is under
        // 2000, so no sample is emitted.
        if (nowMillis - lastSampleAtMillis < SAMPLE_INTERVAL_MILLIS) {
            return
        }
        sample(
            nowMillis = nowMillis,
            phase = "sample",
        )
    }

    private fun sample(
        nowMillis: Long,
        phase: String,
    ) {
        if (openedAtMillis == 0L) {
            return
        }
        // Both durations are floored at 1 ms to avoid dividing by zero when the sample falls in
        // the same millisecond as open or the previous sample.
        val elapsedMillis = (nowMillis - openedAtMillis).coerceAtLeast(1L)
        val intervalMillis = (nowMillis - lastSampleAtMillis).coerceAtLeast(1L)
        // For example, 500,000 bytes over 2,000 ms gives 4,000,000 bits / 2,000 = 2,000 kbps.
        val bytesDelta = totalBytes - bytesAtLastSample
        // Bits per millisecond equal kilobits per second.
        val sample = PlaybackSourceReadSample(
            totalBytes = totalBytes,
            averageKbps = (totalBytes * 8L) / elapsedMillis,
            intervalKbps = (bytesDelta * 8L) / intervalMillis,
        )
        onSample?.invoke(sample)
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(
                TAG,
                "phase=$phase source=$sourceLabel type=${streamContext.type.diagnosticLabel} " +
                    "bytes=${sample.totalBytes} averageKbps=${sample.averageKbps} intervalKbps=${sample.intervalKbps}",
            )
        }
        // Moving the baseline forward makes the next interval rate count only the bytes read after
        // this sample.
        lastSampleAtMillis = nowMillis
        bytesAtLastSample = totalBytes
    }

    private companion object {
        const val TAG = "NerdyPlaybackRead"

        const val SAMPLE_INTERVAL_MILLIS = 2_000L
    }
}
