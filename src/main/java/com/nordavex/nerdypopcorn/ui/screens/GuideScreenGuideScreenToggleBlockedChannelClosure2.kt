/*
 * A suspend callback that flips whether one channel is blocked under parental controls, changing
 * only the blocked channel id list inside a single updateSettings transform.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideScreenToggleBlockedChannelClosure2(
    private val settingsRepository: SettingsRepository,
    private val channel: Channel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The blocked state is read from the settings handed to the transform, not from a value
        // captured when this object was built.
        settingsRepository.updateSettings { settings ->
            val blockedChannelIds = settings.parentalControls.blockedChannelIds
            // Unblock when already blocked, otherwise add the channel to the blocked list.
            settings.copy(
                parentalControls = settings.parentalControls.copy(
                    blockedChannelIds = if (blockedChannelIds.contains(channel.id)) {
                        // Example: with ["a","b"] and channel "a" the result is ["b"]; filter
                        // drops every copy of the id, and distinct keeps one copy when adding.
                        blockedChannelIds.filter { it != channel.id }
                    } else {
                        (blockedChannelIds + channel.id).distinct()
                    },
                ),
            )
        }
    }
}
