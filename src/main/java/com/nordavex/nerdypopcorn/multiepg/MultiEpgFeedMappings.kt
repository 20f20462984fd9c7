/*
 * Pairs one refresh target with the channel mappings loaded for it.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.data.EpgChannelMapping

data class MultiEpgFeedMappings(
    val target: MultiEpgRefreshTarget,
    val mappings: List<EpgChannelMapping>,
)
