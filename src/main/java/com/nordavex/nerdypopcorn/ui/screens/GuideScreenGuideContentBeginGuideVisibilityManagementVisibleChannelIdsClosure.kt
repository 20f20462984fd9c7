/*
 * Maps a channel to its id string, as a stateless singleton function object, with no captured
 * state.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal object GuideScreenGuideContentBeginGuideVisibilityManagementVisibleChannelIdsClosure : (Channel) -> String {
    override fun invoke(channel: Channel): String = channel.id
}
