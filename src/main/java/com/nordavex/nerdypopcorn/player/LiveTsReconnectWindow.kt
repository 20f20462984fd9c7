/*
 * Turns the player's last buffered-duration sample into a deadline for reconnect probes. observe
 * records the buffer and when it was seen, and probeTimeoutMillis subtracts the time elapsed since
 * then and a 1 s margin. The fields are @Volatile, so a reader on another thread sees the latest
 * sample.
 */
package com.nordavex.nerdypopcorn.player

import android.os.SystemClock

/**
 * Tracks how much live MPEG-TS media the player holds ahead of the playhead, so a reconnect probe
 * is never allowed to take longer than the buffer can cover.
 */
internal class LiveTsReconnectWindow(
    private val clock: () -> Long = { monotonicMillis() },
) {
    @Volatile
    private var bufferedDurationMs: Long? = null

    @Volatile
    private var observedAtMillis = 0L

    /** Forgets the last sample, so a new stream starts without a window. */
    fun reset() {
        bufferedDurationMs = null
    }

    fun observe(playbackPositionUs: Long, bufferedDurationUs: Long) {
        // Microseconds become whole milliseconds, and a negative report counts as an empty buffer.
        bufferedDurationMs = (bufferedDurationUs / 1_000L).coerceAtLeast(0L)
        observedAtMillis = clock()
    }

    /**
     * Null until the player reported a buffer; otherwise the buffered time still left now, less a
     * safety margin for the player to resume reading.
     */
    fun probeTimeoutMillis(): Long? {
        val buffered = bufferedDurationMs ?: return null
        val drained = (clock() - observedAtMillis).coerceAtLeast(0L)
        // For example, 6000 ms buffered and sampled 2500 ms ago gives 2500 ms. Once the buffer has
        // drained, the result is 0, never negative.
        return (buffered - drained - SAFETY_MARGIN_MS).coerceAtLeast(0L)
    }

    companion object {
        private const val SAFETY_MARGIN_MS = 1_000L

        @JvmStatic
        fun monotonicMillis(): Long = SystemClock.elapsedRealtime()
    }
}
