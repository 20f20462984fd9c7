/*
 * Holds live categories and channels together as one catalog value, which
 * mergeLiveTvCatalogSnapshot rebuilds.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory

data class LiveTvCatalogSnapshot(
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
)
