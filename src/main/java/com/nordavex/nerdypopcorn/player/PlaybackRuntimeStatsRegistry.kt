/*
 * Maps each Player to its stats holder, so code that has only the player can route events and read
 * stats. The map is synchronized and weak-keyed, so an entry disappears once its player is no
 * longer strongly reachable. Calls for a player that was never registered do nothing. In that case
 * statsFor returns a flow that stays at the default stats.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.common.Player
import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object PlaybackRuntimeStatsRegistry {
    private val holders = Collections.synchronizedMap(WeakHashMap<Player, PlaybackRuntimeStatsHolder>())
    private val emptyStats = MutableStateFlow(PlaybackRuntimeStats())

    fun beginStream(
        player: Player,
        mediaId: String,
        context: PlaybackStreamContext?,
    ) {
        holders[player]?.beginStream(mediaId, context)
    }

    internal fun clear(player: Player) {
        holders.remove(player)
    }

    fun holderFor(player: Player): PlaybackRuntimeStatsHolder? = holders[player]

    fun recordWatchdogStall(player: Player, videoFrameAgoMs: Long?) {
        holders[player]?.recordWatchdogStall(videoFrameAgoMs)
    }

    fun register(player: Player, holder: PlaybackRuntimeStatsHolder) {
        holders[player] = holder
    }

    fun statsFor(player: Player): StateFlow<PlaybackRuntimeStats> =
        holders[player]?.stats ?: emptyStats.asStateFlow()
}
