/*
 * Records which channels a LiveTvSourceOrganization hides or renames, then applies that record to
 * any channel list. resolve works it out once from a full list. Ids dropped by
 * filterVisibleChannels become the hidden set. Names changed by applyChannelDisplayNames become
 * overrides keyed by channel id. applyTo removes hidden ids and swaps in the overrides.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel

class LiveTvChannelPresentation private constructor(
    private val hiddenChannelIds: Set<String>,
    private val displayNamesByChannelId: Map<String, String>
) {
    fun applyTo(channels: List<Channel>): List<Channel> {
        // With no channels, or nothing hidden or renamed, the input list is returned untouched and
        // no copy is made.
        if (channels.isEmpty() || (hiddenChannelIds.isEmpty() && displayNamesByChannelId.isEmpty())) {
            return channels
        }

        var changed = false
        val output = ArrayList<Channel>(channels.size)
        for (channel in channels) {
            if (channel.id in hiddenChannelIds) {
                changed = true
                continue
            }

            val displayName = displayNamesByChannelId[channel.id]
            // An override equal to the current name counts as no change, so that channel object is
            // reused.
            if (displayName != null && displayName != channel.name) {
                output.add(channel.copy(name = displayName))
                changed = true
            } else {
                output.add(channel)
            }
        }

        // If no channel was dropped or renamed, the original list instance is returned instead of
        // the equal copy.
        return if (changed) output else channels
    }

    companion object {
        val Empty = LiveTvChannelPresentation(emptySet(), emptyMap())

        fun resolve(
            channels: List<Channel>,
            organization: LiveTvSourceOrganization?
        ): LiveTvChannelPresentation {
            // With no organization there is nothing to hide or rename, so the shared Empty
            // instance is used.
            if (channels.isEmpty() || organization == null) return Empty
            val visible = organization.filterVisibleChannels(channels)
            val visibleIds = visible.mapTo(HashSet(visible.size), Channel::id)
            // If the visible id set is as large as the input list, nothing was hidden and the scan
            // below is skipped.
            val hidden = if (visibleIds.size == channels.size) {
                emptySet()
            } else {
                channels.asSequence()
                    .map(Channel::id)
                    .filterNot(visibleIds::contains)
                    .toCollection(LinkedHashSet())
            }
            val originalNames = visible.associateBy(Channel::id, Channel::name)
            val displayed = organization.applyChannelDisplayNames(visible)
            val displayNames = buildMap {
                displayed.forEach { channel ->
                    val original = originalNames[channel.id]
                    // Only changed names become overrides; a channel keeping its original name
                    // adds no entry.
                    if (original != channel.name) put(channel.id, channel.name)
                }
            }

            return LiveTvChannelPresentation(hidden, displayNames)
        }
    }
}
