package com.nordavex.nerdypopcorn.player

import java.util.Collections
import java.util.WeakHashMap

import n4.d1_2

/**
 * Routes audio sync offset changes to the controller registered for a player.
 */
object PlaybackAudioSyncOffsetPlayerRegistry {
    /**
     * Weak keys let players that are no longer referenced drop out without an explicit unregister.
     */
    private val controllers = Collections.synchronizedMap(WeakHashMap<d1_2, PlaybackAudioSyncOffsetController>())

    fun register(player: d1_2, controller: PlaybackAudioSyncOffsetController) {
        controllers[player] = controller
    }

    fun unregister(player: d1_2) {
        controllers.remove(player)
    }

    fun update(player: d1_2, offsetMs: Int) {
        // Updates for players with no registered controller are ignored.
        controllers[player]?.update(offsetMs)
    }
}
