/*
 * Records a section's collapsed state from before a toggle, used for resolving focus.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

data class MultiPlaylistVodSectionToggleFocusRequest(
    val sourceId: String,
    val wasCollapsed: Boolean
)
