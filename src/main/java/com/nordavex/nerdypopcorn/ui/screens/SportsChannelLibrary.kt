/*
 * Pairs a channel list with its index and per-channel-id presentation data, which is empty by
 * default.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

data class SportsChannelLibrary(
    val channels: List<Channel>,
    val index: SportsChannelIndex,
    val presentationByChannelId: Map<String, SportsChannelPresentation> = emptyMap()
)
