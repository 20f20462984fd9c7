/*
 * Holds two parsed lists, live categories and channels, returned together.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory

data class ParsedM3uLivePlaylist(
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
)
