/*
 * Holds the immutable state of the live TV screen, and derives from listMode both the channel list
 * to show and the title for it. Changes come from copying the whole state, so the derived values
 * always match the stored lists.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.XtreamSource

data class LiveTvUiState(
    val source: XtreamSource? = null,
    val categories: List<LiveCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val loadedProviderCategoryId: String? = null,
    val listMode: LiveTvListMode = LiveTvListMode.AllChannels,
    val liveChannels: List<Channel> = emptyList(),
    val allLiveChannels: List<Channel> = emptyList(),
    val favoriteChannels: List<Channel> = emptyList(),
    val recentChannels: List<RecentChannel> = emptyList(),
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val playbackRequest: PlaybackRequest? = null
) {
    /**
     * Favorites and Recent read their own lists, while AllChannels and Category both show
     * liveChannels, so whatever fills liveChannels decides which of those two views is seen.
     */
    val channels: List<Channel>
        get() =
            when (listMode) {
                LiveTvListMode.Favorites -> favoriteChannels
                LiveTvListMode.Recent -> recentChannels.map { it.channel }
                LiveTvListMode.AllChannels,
                LiveTvListMode.Category -> liveChannels
            }

    val favoriteChannelIds: Set<String>
        get() = favoriteChannels.mapTo(linkedSetOf()) { it.id }

    val selectedCategoryName: String
        get() = when (listMode) {
            LiveTvListMode.Favorites -> "Favorites"
            LiveTvListMode.Recent -> "Recent"
            LiveTvListMode.AllChannels -> "All Channels"
            LiveTvListMode.Category ->
                categories.firstOrNull { it.id == selectedCategoryId }?.name ?: "Category"
        }
}
