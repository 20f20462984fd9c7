/*
 * Groups an event title, its channel options and per-key display info, which defaults to empty.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.data.SportsEvent

data class SportsMultiViewEventContext(
    val eventTitle: String,
    val channelOptions: List<SportsEvent>,
    val channelDisplayInfo: Map<String, SportsMultiViewChannelDisplayInfo> = emptyMap(),
)
