/*
 * Holds one playback transport setting set: timeouts in milliseconds, pool and request limits, and
 * switches for caching and retrying.
 */
package com.nordavex.nerdypopcorn.player

data class NppPlaybackTransportConfiguration(
    val timeoutProfileLabel: String,
    val connectTimeoutMs: Long,
    val readTimeoutMs: Long,
    val writeTimeoutMs: Long,
    val maxIdleConnections: Int,
    val idleConnectionKeepAliveSeconds: Long,
    val maxRequests: Int,
    val maxRequestsPerHost: Int,
    val responseCacheEnabled: Boolean,
    val automaticConnectionRetryEnabled: Boolean,
)
