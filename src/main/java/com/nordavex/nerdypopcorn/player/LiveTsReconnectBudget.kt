/*
 * Limits reconnects to six per 60-second window and to two in a row while the progress byte count
 * stays the same.
 */
package com.nordavex.nerdypopcorn.player

internal class LiveTsReconnectBudget {
    private var attempts = 0
    private var windowStartedUnixMs: Long? = null
    private var attemptsWithoutProgress = 0
    private var lastProgressBytes: Long? = null

    fun take(nowUnixMs: Long, progressBytes: Long = 0L): Boolean {
        val startedUnixMs = windowStartedUnixMs
        // The window restarts on the first call, when the clock goes backwards, or after 60
        // seconds.
        if (
            startedUnixMs == null ||
            nowUnixMs < startedUnixMs ||
            nowUnixMs - startedUnixMs >= 60_000L
        ) {
            windowStartedUnixMs = nowUnixMs
            attempts = 0
            attemptsWithoutProgress = 0
            lastProgressBytes = null
        }
        if (attempts >= 6) return false
        // Example: two calls at 100 bytes succeed and a third at 100 fails, while a call at 200
        // resets the streak.
        if (lastProgressBytes != progressBytes) {
            attemptsWithoutProgress = 0
        }
        if (attemptsWithoutProgress >= 2) return false
        lastProgressBytes = progressBytes
        attemptsWithoutProgress += 1
        attempts += 1
        return true
    }
}
