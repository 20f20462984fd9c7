/*
 * Holds one recent channel and, when invoked, forwards it with the full recent list and the
 * removal-target state to requestRecentRemoval.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo

internal class RequestRecentRemovalAction(
    private val item: PlayerRecentChannelInfo,
    private val recentChannels: List<PlayerRecentChannelInfo>,
    private val removalTargetDelegate: MutableState<PlayerRecentChannelInfo?>
) : () -> Unit {
    override operator fun invoke() {
        requestRecentRemoval(recentChannels, removalTargetDelegate, item)
    }
}
