/*
 * Identifies a category entry by id, optional source id and menu item kind.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind

data class GuidePushCategoryEntry(
    val id: String,
    val sourceId: String?,
    val kind: MultiPlaylistCategoryMenuItemKind,
)
