/*
 * Pairs a channel with whether it should now be hidden or shown.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel

data class LiveTvChannelVisibilityChange(
    val channel: Channel,
    val hidden: Boolean
)
