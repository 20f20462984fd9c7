/*
 * Describes one entry in the channel browser's category list, pairing a label and channel count
 * with a guide context type. By default an entry is a plain category with no playlist source,
 * shown expanded.
 */
package com.nordavex.nerdypopcorn.ui.components

import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind

data class LiveTvChannelBrowserCategory(
    val key: String,
    val categoryId: String?,
    val label: String,
    val channelCount: Int,
    val categoryType: LiveGuideContextType,
    val multiPlaylistItemKind: MultiPlaylistCategoryMenuItemKind = MultiPlaylistCategoryMenuItemKind.Category,
    val playlistSourceId: String? = null,
    val playlistExpanded: Boolean = true
)
