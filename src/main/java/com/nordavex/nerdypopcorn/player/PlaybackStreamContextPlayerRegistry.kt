package com.nordavex.nerdypopcorn.player

import n4.d1_2
import java.util.Collections
import java.util.WeakHashMap

internal object PlaybackStreamContextPlayerRegistry {
    /**
     * Weak keys let a player be collected without an explicit unregister; the synchronized wrapper
     * allows calls from any thread.
     */
    private val controllers: MutableMap<d1_2, PlaybackStreamContextController> =
        Collections.synchronizedMap(WeakHashMap())

    fun register(
        player: d1_2,
        controller: PlaybackStreamContextController
    ) {
        controllers[player] = controller
    }

    fun unregister(player: d1_2) {
        controllers.remove(player)
    }

    fun updateFor(
        player: d1_2,
        context: PlaybackStreamContext
    ) {
        // Does nothing when the player was never registered or has already been removed.
        controllers[player]?.update(context)
    }
}
