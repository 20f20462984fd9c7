/*
 * Tracks manifest routing for one stream at a time. beginStream opens a new session id and clears
 * the state, and record counts hops back to a different host and forwards every event to
 * LivePlaybackDiagnostics. snapshot reads both values under the same lock.
 */
package com.nordavex.nerdypopcorn.player

internal class HlsManifestRouteDiagnostics {
    private var sessionId = 0L
    private var lastResolvedHost: String? = null
    private var edgeToOriginRoundTripCount = 0

    @Synchronized
    fun beginStream() {
        sessionId += 1L
        lastResolvedHost = null
        edgeToOriginRoundTripCount = 0
    }

    @Synchronized
    fun record(phase: String, requestedUri: String, resolvedUri: String) {
        val requestedHost = requestedUri.hostOrNull()
        val resolvedHost = resolvedUri.hostOrNull()
        // For example, if the last completed request resolved to host B and a new started request
        // targets host A, the count goes from 0 to 1.
        if (phase == "started" && lastResolvedHost != null && requestedHost != null &&
            !requestedHost.equals(lastResolvedHost, ignoreCase = true)
        ) {
            edgeToOriginRoundTripCount += 1
        }
        if (phase == "completed") lastResolvedHost = resolvedHost
        LivePlaybackDiagnostics.logHlsManifestRoute(
            sessionId,
            phase,
            requestedUri,
            resolvedUri,
            edgeToOriginRoundTripCount,
        )
    }

    @Synchronized
    fun snapshot(): HlsManifestRouteSnapshot =
        HlsManifestRouteSnapshot(sessionId, edgeToOriginRoundTripCount)
}
