/*
 * Checks a measured duration against a fixed millisecond budget for three named metrics.
 */
package com.nordavex.nerdypopcorn.perf

internal object SportsPerformanceGates {
    const val CACHED_FIRST_CONTENT_MS = 300L
    const val LOCAL_FILTER_FIRST_CONTENT_MS = 150L
    const val SERVER_WARM_RESPONSE_MS = 100L
    const val MAX_RESPONSE_EVENTS = 150

    fun exceeded(metric: String, elapsedMs: Long): Boolean {
        val budgetMs = when (metric) {
            "cached_first_content" -> CACHED_FIRST_CONTENT_MS
            "local_filter_first_content" -> LOCAL_FILTER_FIRST_CONTENT_MS
            "server_warm_response" -> SERVER_WARM_RESPONSE_MS
            else -> return false
        }
        // The test is strictly greater than, so a `cached_first_content` time of 300 passes and
        // 301 fails; an unknown metric name never counts as exceeded.
        return elapsedMs > budgetMs
    }
}
