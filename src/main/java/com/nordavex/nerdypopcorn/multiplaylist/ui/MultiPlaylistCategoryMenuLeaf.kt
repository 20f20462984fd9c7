package com.nordavex.nerdypopcorn.multiplaylist.ui

/** Leaf category row input for the multi-playlist category menu. */
data class MultiPlaylistCategoryMenuLeaf(
    val key: String,
    val categoryId: String?,
    val label: String,
    val channelCount: Int,
)
