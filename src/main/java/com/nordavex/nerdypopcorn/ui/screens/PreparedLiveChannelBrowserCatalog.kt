/*
 * Holds a prepared snapshot for the live TV channel browser: all and visible channels, channels
 * grouped by category key, expanded and visible categories, and the category and channels to show
 * first.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory

data class PreparedLiveChannelBrowserCatalog(
    val sourceId: String?,
    val currentChannelId: String,
    val allChannels: List<Channel>,
    val allVisibleChannels: List<Channel>,
    val channelsByCategoryKey: Map<String, List<Channel>>,
    val expandedCategories: List<LiveTvChannelBrowserCategory>,
    val visibleCategories: List<LiveTvChannelBrowserCategory>,
    val initialCategoryKey: String,
    val initialCategory: LiveTvChannelBrowserCategory?,
    val initialChannels: List<Channel>,
    val resolutionInputs: LiveChannelBrowserResolutionInputs? = null,
) {
    companion object {
        /**
         * Starting value with no source or channels; it still names a fixed initial category key
         * while initialCategory is null, so a key does not imply a resolved category.
         */
        val Empty = PreparedLiveChannelBrowserCatalog(
            sourceId = null,
            currentChannelId = "",
            allChannels = emptyList(),
            allVisibleChannels = emptyList(),
            channelsByCategoryKey = emptyMap(),
            expandedCategories = emptyList(),
            visibleCategories = emptyList(),
            initialCategoryKey = "__nerdy_all_channels__",
            initialCategory = null,
            initialChannels = emptyList(),
        )
    }
}
