package com.nordavex.nerdypopcorn.multiplaylist.ui

/** Row of the multi-playlist category menu: a fixed entry, a playlist header or a category. */
data class MultiPlaylistCategoryMenuItem(
    val key: String,
    val categoryId: String?,
    val label: String,
    val channelCount: Int,
    val kind: MultiPlaylistCategoryMenuItemKind,
    val sourceId: String? = null,
    val expanded: Boolean = true,
)
