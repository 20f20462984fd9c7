/*
 * One category menu entry; when omitted, kind is Category, sourceId null and expanded true, so
 * plain entries need four arguments.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind

internal data class GuideCategoryOption(
    val id: String,
    val categoryId: String?,
    val label: String,
    val channelCount: Int,
    val kind: MultiPlaylistCategoryMenuItemKind = MultiPlaylistCategoryMenuItemKind.Category,
    val sourceId: String? = null,
    val expanded: Boolean = true
)
