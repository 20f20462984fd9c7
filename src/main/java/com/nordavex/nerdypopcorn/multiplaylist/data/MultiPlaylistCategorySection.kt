package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.LiveCategory

/** Categories for one configured source. */
data class MultiPlaylistCategorySection(
    val sourceId: String,
    val sourceDisplayName: String,
    val categories: List<LiveCategory>,
)
