package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.Channel

/**
 * Precomputed channel lookups for one input list, split by source and by source and category. Use
 * matches before reuse, because any different list instance, even with equal contents, makes these
 * maps stale.
 */
class MultiPlaylistChannelGroups(
    private val inputChannels: List<Channel>,
    internal val channelsBySourceId: Map<String, List<Channel>>,
    internal val channelsBySourceAndCategoryId: Map<String, Map<String, List<Channel>>>,
    internal val projectedChannelsBySourceId: Map<String, List<Channel>>,
    internal val projectedChannelsBySourceAndCategoryId: Map<String, Map<String, List<Channel>>>,
    internal val catchupChannelCountBySourceId: Map<String, Int>,
) {
    // Identity check: the groups are valid only for the exact list instance they were built from.
    internal fun matches(channels: List<Channel>): Boolean = inputChannels === channels
}
