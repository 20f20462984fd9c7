/*
 * Maps a channel to its id string, as a stateless singleton function object.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal object GuideScreenGuideContentBeginGuideFavoriteManagementClosure2 : (Channel) -> String {
    override fun invoke(channel: Channel): String = channel.id
}
