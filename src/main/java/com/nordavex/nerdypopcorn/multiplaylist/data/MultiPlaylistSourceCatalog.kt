/*
 * Bundles one Xtream source with its live categories and channels, the input to the multi-playlist
 * projection functions.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.xtream.XtreamSource

data class MultiPlaylistSourceCatalog(
    val source: XtreamSource,
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
)
