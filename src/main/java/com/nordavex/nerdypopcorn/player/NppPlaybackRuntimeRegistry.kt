/*
 * Links each player to its runtime in a synchronized, weak-keyed map. It also passes activity
 * lifecycle changes to every registered runtime's foreground guard. A flag remembers the last
 * lifecycle state, so a runtime created while in the background is moved out of the foreground as
 * soon as it registers.
 */
package com.nordavex.nerdypopcorn.player

import java.util.Collections
import java.util.WeakHashMap

import androidx.media3.common.Player

internal object NppPlaybackRuntimeRegistry {
    private val runtimes = Collections.synchronizedMap(WeakHashMap<Player, NppPlaybackRuntime>())
    /**
     * Starts true, so runtimes created before any lifecycle callback are left in the foreground.
     */
    private var foreground: Boolean = true

    fun register(player: Player, runtime: NppPlaybackRuntime) {
        runtimes[player] = runtime
        if (!foreground) {
            runtime.foregroundGuard.leave()
        }
    }

    fun unregister(player: Player) {
        runtimes.remove(player)
    }

    fun runtimeFor(player: Player): NppPlaybackRuntime? {
        return runtimes[player]
    }

    fun onActivityStart() {
        foreground = true
        snapshot().forEach { runtime -> runtime.foregroundGuard.enter() }
    }

    fun onActivityStop() {
        foreground = false
        snapshot().forEach { runtime -> runtime.foregroundGuard.stop() }
    }

    fun onActivityLeave() {
        foreground = false
        snapshot().forEach { runtime -> runtime.foregroundGuard.leave() }
    }

    /**
     * Copies the values while holding the map's lock, because iterating a synchronizedMap view
     * needs manual locking; the guard calls then run outside the lock.
     */
    private fun snapshot(): List<NppPlaybackRuntime> {
        return synchronized(runtimes) {
            runtimes.values.toList()
        }
    }
}
