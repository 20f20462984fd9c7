/*
 * Pairs a channel with the id of the source that owns it.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.Channel

data class OwnedChannel(
    val sourceId: String,
    val channel: Channel,
)
