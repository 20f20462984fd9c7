/*
 * Wraps a Call.Factory so each new call gets a timer that cancels it on a shared daemon scheduler
 * thread. newCall clears the previous timer first, so only the latest call is watched. finish()
 * must be called once the probe completes, or the call is cancelled when the timeout passes.
 */
package com.nordavex.nerdypopcorn.player

import okhttp3.Call
import okhttp3.Request
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

internal class LiveTsProbeDeadline(
    private val upstream: Call.Factory
) : Call.Factory {
    private var timer: ScheduledFuture<*>? = null
    private var timeoutMillis = 4_000L

    @Synchronized
    fun configureTimeout(value: Long) {
        // Out-of-range values are clamped: 500 becomes 1000 and 20000 becomes 8000.
        timeoutMillis = value.coerceIn(1_000L, 8_000L)
    }

    @Synchronized
    override fun newCall(request: Request): Call {
        finish()
        val call = upstream.newCall(request)
        // Aborts the call once the deadline passes unless finish() cancels the timer first
        timer = scheduler.schedule(Runnable { call.cancel() }, timeoutMillis, TimeUnit.MILLISECONDS)
        return call
    }

    @Synchronized
    fun finish() {
        // Passing false lets a cancel that has already started run to completion.
        timer?.cancel(false)
        timer = null
    }

    private companion object {
        val scheduler = ScheduledThreadPoolExecutor(
            1,
            ThreadFactory { runnable ->
                Thread(runnable, "live-ts-probe-deadline").apply { isDaemon = true }
            }
        ).apply {
            // Cancelled timers leave the queue at once instead of waiting out their delay.
            removeOnCancelPolicy = true
        }
    }
}
