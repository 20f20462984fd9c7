/*
 * Gathers categories, channels, per-category channel lists, multi-playlist grouping and
 * hidden-category maps, favorites, watch counts, app settings and source ID into one data-class
 * value, compared field by field.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * Only the multi-playlist fields and sourceId accept null, and nothing here checks that
 * channelsByCategoryId agrees with channels.
 */
data class LiveChannelBrowserResolutionInputs(
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
    val channelsByCategoryId: Map<String, List<Channel>>,
    val multiPlaylistChannelGroups: MultiPlaylistChannelGroups?,
    val multiPlaylistHiddenCategoryIdsBySource: Map<String, Set<String>>?,
    val favoriteChannelIds: Set<String>,
    val channelWatchCounts: Map<String, Int>,
    val appSettings: AppSettings,
    val sourceId: String?
)
