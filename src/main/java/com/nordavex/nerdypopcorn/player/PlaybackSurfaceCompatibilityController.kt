/*
 * Tracks which surface type the player view should use and publishes it as a StateFlow. It records
 * decoder failures per content key in the store, so that key can start on SurfaceView next time.
 * Call prepare first to set the active key, because without one fallbackToSurfaceView and
 * recordDecoderFailure do nothing.
 */
package com.nordavex.nerdypopcorn.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PlaybackSurfaceCompatibilityController(
    private val profile: PlaybackCompatibilityProfile,
    private val store: PlaybackCompatibilityStore
) {
    private val _surfaceType = MutableStateFlow(profile.initialSurfaceType)
    private val surfaceType: StateFlow<PlaybackSurfaceType> = _surfaceType.asStateFlow()
    private var activeKey: PlaybackCompatibilityKey? = null

    fun getSurfaceType(): StateFlow<PlaybackSurfaceType> = surfaceType

    /**
     * A stored record that prefers SurfaceView overrides the profile's initial type, while a null
     * key or no record resets to that initial type.
     */
    fun prepare(activeKey: PlaybackCompatibilityKey?) {
        this.activeKey = activeKey
        val compatibility = activeKey?.let(store::compatibilityFor)
        _surfaceType.value = if (compatibility?.shouldPreferSurfaceView == true) {
            PlaybackSurfaceType.SurfaceView
        } else {
            profile.initialSurfaceType
        }
    }

    fun fallbackToSurfaceView(decoderSignature: String): Boolean {
        val key = activeKey ?: return false
        // Already on SurfaceView means nothing is left to fall back to, so no failure is stored
        // and false is returned.
        if (_surfaceType.value == PlaybackSurfaceType.SurfaceView) return false
        store.recordFailure(
            key,
            decoderSignature,
            PlaybackSurfaceType.TextureView
        )
        _surfaceType.value = PlaybackSurfaceType.SurfaceView
        return true
    }

    fun recordDecoderFailure(decoderSignature: String) {
        val key = activeKey ?: return
        store.recordFailure(
            key,
            decoderSignature,
            _surfaceType.value
        )
    }

    /**
     * Clears learned records for every key but leaves activeKey set.
     */
    fun clearLearnedCompatibility() {
        store.clear()
        _surfaceType.value = profile.initialSurfaceType
    }
}
