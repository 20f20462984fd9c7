/*
 * Bundles one source's id and label with that source's list of category leaves.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

data class MultiPlaylistCategoryMenuSection(
    val sourceId: String,
    val label: String,
    val categories: List<MultiPlaylistCategoryMenuLeaf>,
)
