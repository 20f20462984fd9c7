/*
 * Logs performance markers to logcat and opens and closes async trace sections, though `enabled`
 * always returns false here, so every call returns early or skips its work. `start()` records a
 * start time and a cookie, logs `<event>_start` and begins a section. The returned `TraceHandle`
 * must later call `end()`, which closes the section with the same trimmed name and cookie and logs
 * `<event>_end` with the elapsed milliseconds. Cookies come from one shared atomic counter, so
 * sections open at the same time get different cookies.
 */
package com.nordavex.nerdypopcorn.perf

import android.os.SystemClock
import android.util.Log
import androidx.tracing.Trace
import java.util.concurrent.atomic.AtomicInteger

internal object PerfTrace {
    private const val TAG = "NerdyPerf"
    private val nextTraceCookie = AtomicInteger(1)

    fun mark(event: String, details: String = "") {
        if (!enabled) return
        Log.i(TAG, event.format(details))
    }

    fun start(event: String, details: String = ""): TraceHandle {
        val startedAt = if (enabled) SystemClock.elapsedRealtime() else 0L
        // Cookies wrap back to 1 instead of overflowing.
        val cookie = if (enabled) {
            // getAndUpdate returns the value before the update, so the first section gets cookie 1
            // and the counter moves on to 2.
            nextTraceCookie.getAndUpdate(::nextCookie)
        } else {
            0
        }
        if (enabled) {
            Log.i(TAG, "${event}_start".format(details))
            Trace.beginAsyncSection(event.traceName(), cookie)
        }
        // When disabled, the handle holds 0 for both time and cookie; `end()` returns before it
        // reads either.
        return TraceHandle(event, startedAt, cookie)
    }

    @JvmStatic
    fun nextCookie(current: Int): Int = if (current == Int.MAX_VALUE) 1 else current + 1

    // Tracing is switched off in this build.
    private val enabled: Boolean
        get() = false

    private fun String.format(details: String): String {
        return if (details.isBlank()) this else "$this $details"
    }

    /**
     * The cut to 127 characters applies after the 10-character prefix `NerdyPerf:` is added, which
     * leaves 117 characters for the event name.
     */
    private fun String.traceName(): String = "$TAG:$this".take(127)

    private fun String.appendElapsed(elapsedMs: Long): String {
        return if (isBlank()) "elapsedMs=$elapsedMs" else "$this elapsedMs=$elapsedMs"
    }

    class TraceHandle(
        private val event: String,
        private val startedAt: Long,
        private val cookie: Int,
    ) {
        fun end(details: String = "") {
            if (!enabled) return
            val elapsedMs = SystemClock.elapsedRealtime() - startedAt
            // The name and cookie must match the ones given to beginAsyncSection, or the tracer
            // cannot pair the end with its start.
            Trace.endAsyncSection(event.traceName(), cookie)
            Log.i(TAG, "${event}_end".format(details.appendElapsed(elapsedMs)))
        }
    }
}
