/*
 * Maps each Player to the PlaybackStreamContextController registered for it, so updateFor can hand
 * a new stream context to that controller; a player with no entry is silently ignored.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.common.Player
import java.util.Collections
import java.util.WeakHashMap

internal object PlaybackStreamContextPlayerRegistry {
    /**
     * Weak keys let an entry drop once its player is no longer strongly reachable, even without
     * unregister.
     */
    private val controllers: MutableMap<Player, PlaybackStreamContextController> =
        Collections.synchronizedMap(WeakHashMap())

    fun register(
        player: Player,
        controller: PlaybackStreamContextController
    ) {
        controllers[player] = controller
    }

    fun unregister(player: Player) {
        controllers.remove(player)
    }

    fun updateFor(
        player: Player,
        context: PlaybackStreamContext
    ) {
        controllers[player]?.update(context)
    }
}
