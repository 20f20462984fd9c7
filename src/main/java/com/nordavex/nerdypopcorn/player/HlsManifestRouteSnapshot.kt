/*
 * Holds an immutable pairing of a session id with its round-trip count, taken under the
 * diagnostics lock.
 */
package com.nordavex.nerdypopcorn.player

internal data class HlsManifestRouteSnapshot(
    val sessionId: Long,
    val edgeToOriginRoundTripCount: Int,
)
