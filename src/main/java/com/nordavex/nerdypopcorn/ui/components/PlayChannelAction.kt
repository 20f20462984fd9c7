/*
 * Holds one recent-channel entry and, when invoked, passes that entry's channel object to the play
 * callback.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo

internal class PlayChannelAction(
    private val onPlayChannel: (Any?) -> Unit,
    private val item: PlayerRecentChannelInfo
) : () -> Unit {
    override operator fun invoke() {
        onPlayChannel.invoke(item.channel)
    }
}
