/*
 * Links each player to its route diagnostics through a synchronized weak map, so an entry goes
 * away once its player is garbage-collected.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.common.Player
import java.util.Collections
import java.util.WeakHashMap

internal object HlsManifestRouteDiagnosticsRegistry {
    private val diagnostics = Collections.synchronizedMap(WeakHashMap<Player, HlsManifestRouteDiagnostics>())

    fun register(player: Player, routeDiagnostics: HlsManifestRouteDiagnostics) {
        diagnostics[player] = routeDiagnostics
    }

    fun beginStream(player: Player) {
        // An unregistered or collected player makes this a no-op.
        diagnostics[player]?.beginStream()
    }
}
