/*
 * Holds at most one session handle, bound to one player, creating it through the caller's factory
 * and releasing it when the player changes, sessions are disabled, that player detaches, or
 * release is called.
 */
package com.nordavex.nerdypopcorn.player

internal class PlaybackMediaSessionLifecycle<PlayerKey : Any, Handle : PlaybackMediaSessionHandle> {
    private var attachedPlayer: PlayerKey? = null
    private var activeHandle: Handle? = null

    fun attach(player: PlayerKey, enabled: Boolean, createHandle: (PlayerKey) -> Handle) {
        // Repeat calls with the same player and enabled state keep the existing handle.
        if (attachedPlayer === player && (activeHandle != null) == enabled) return

        releaseActiveHandle()
        if (!enabled) return

        attachedPlayer = player
        activeHandle = createHandle(player)
    }

    fun detach(player: PlayerKey) {
        if (attachedPlayer === player) {
            releaseActiveHandle()
        }
    }

    fun release() {
        releaseActiveHandle()
    }

    private fun releaseActiveHandle() {
        activeHandle?.release()
        activeHandle = null
        attachedPlayer = null
    }
}
