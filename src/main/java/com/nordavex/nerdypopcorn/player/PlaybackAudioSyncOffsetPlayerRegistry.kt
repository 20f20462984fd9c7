/*
 * Routes audio sync offset changes to each player's registered controller; weak keys let players
 * be collected, and calls are synchronized.
 */
package com.nordavex.nerdypopcorn.player

import java.util.Collections
import java.util.WeakHashMap

import androidx.media3.common.Player

object PlaybackAudioSyncOffsetPlayerRegistry {
    private val controllers = Collections.synchronizedMap(WeakHashMap<Player, PlaybackAudioSyncOffsetController>())

    fun register(player: Player, controller: PlaybackAudioSyncOffsetController) {
        controllers[player] = controller
    }

    fun unregister(player: Player) {
        controllers.remove(player)
    }

    fun update(player: Player, offsetMs: Int) {
        // Does nothing for a player with no registered controller.
        controllers[player]?.update(offsetMs)
    }
}
