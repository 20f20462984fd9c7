/*
 * Contract for looking up, recording and clearing learned playback failures per key; recordFailure
 * defaults its timestamp to the current wall-clock time.
 */
package com.nordavex.nerdypopcorn.player

internal interface PlaybackCompatibilityStore {
    fun compatibilityFor(key: PlaybackCompatibilityKey): LearnedPlaybackCompatibility?

    fun recordFailure(
        key: PlaybackCompatibilityKey,
        decoderSignature: String,
        surfaceType: PlaybackSurfaceType,
        lastFailureEpochMillis: Long = System.currentTimeMillis(),
    )

    fun clear()
}
