/*
 * Bundles an Xtream source with its cache key string.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

data class MultiPlaylistVodSourceContext(
    val source: XtreamSource,
    val cacheKey: String,
)
