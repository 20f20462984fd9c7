/*
 * Decides how a refreshing sports response is polled: whether to poll again, when polling has run
 * out, and how long to wait between polls. All three work from the same poll-cycle counter, and at
 * 9 cycles polling stops and exhaustion starts, so the two checks are never true at once.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEventsResponse

private const val SPORTS_REFRESH_MAX_RETRIES = 9
private const val SPORTS_REFRESH_MAX_RETRY_SECONDS = 30
private val SPORTS_REFRESH_RETRY_SECONDS_BY_ATTEMPT = intArrayOf(3, 3, 5, 8, 12, 15, 20, 25, 30)

internal fun sportsResponseForQueryChange(
    incoming: SportsEventsResponse?,
    retained: SportsEventsResponse?,
): SportsEventsResponse? {
    // The retained response wins while present; otherwise the incoming one is used.
    return retained ?: incoming
}

internal fun sportsResponseNeedsPolling(
    response: SportsEventsResponse,
    pollCycle: Int,
    requireMatchingPendingProjection: Boolean = false,
): Boolean {
    // A response that is not refreshing is never polled, whatever the cycle.
    if (!response.refreshing) return false
    return (!requireMatchingPendingProjection || response.matchingPending) &&
        pollCycle < SPORTS_REFRESH_MAX_RETRIES
}

internal fun sportsResponsePollingExhausted(
    response: SportsEventsResponse,
    pollCycle: Int,
): Boolean {
    return response.refreshing && pollCycle >= SPORTS_REFRESH_MAX_RETRIES
}

internal fun sportsResponseRetryDelayMillis(serverRetrySeconds: Int, pollCycle: Int = 0): Long {
    val backoffSeconds = SPORTS_REFRESH_RETRY_SECONDS_BY_ATTEMPT[
        pollCycle.coerceIn(0, SPORTS_REFRESH_RETRY_SECONDS_BY_ATTEMPT.lastIndex),
    ]
    // The wait is the larger of the backoff step and the server's value, with negative server
    // values read as zero, clamped to 3–30 seconds. For example, cycle 4 with a server value of 2
    // gives max(12, 2) = 12 s, or 12000 ms. A cycle of 20 uses the last step, 30 s, and a server
    // value of 60 caps at 30 s.
    return maxOf(backoffSeconds, serverRetrySeconds.coerceAtLeast(0))
        .coerceIn(3, SPORTS_REFRESH_MAX_RETRY_SECONDS)
        .toLong() * 1_000L
}
