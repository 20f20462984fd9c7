/*
 * Holds one VOD side-panel row: key identifies it, category and sourceId are optional, and
 * expanded defaults to true.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.VodCategory

data class MultiPlaylistVodMenuItem(
    val key: String,
    val label: String,
    val kind: MultiPlaylistVodMenuItemKind,
    val category: VodCategory? = null,
    val sourceId: String? = null,
    val itemCount: Int? = null,
    val expanded: Boolean = true,
)
