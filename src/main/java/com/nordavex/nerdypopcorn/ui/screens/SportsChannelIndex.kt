/*
 * Bundles channels with compact lookups by stream id, EPG key, id key, name key and lookup key,
 * plus channel lists per name token.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

data class SportsChannelIndex(
    val channels: List<Channel>,
    val byStreamId: CompactSportsChannelLookup,
    val byEpgKey: CompactSportsChannelLookup,
    val byIdKey: CompactSportsChannelLookup,
    val byNameKey: CompactSportsChannelLookup,
    val byLookupKey: CompactSportsChannelLookup,
    val byNameToken: Map<String, List<Channel>>
)
