package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource

// The synthetic catch-up category is local only and never sent to the provider.
private fun providerLiveCategoryId(categoryId: String?): String? {
    return if (categoryId == "__nerdy_catchup__") null else categoryId
}

private fun channelsForCategory(categoryId: String?, channels: List<Channel>): List<Channel> {
    // The synthetic id holds every channel with catch-up, whatever its own category.
    if (categoryId == "__nerdy_catchup__") {
        return channels.filter { it.catchup != null }
    }
    return if (categoryId == null) channels else channels.filter { it.categoryId == categoryId }
}

private fun uniqueM3uChannels(source: XtreamSource, channels: List<Channel>): List<Channel> {
    // Identities are made unique only for M3U sources; other sources pass through unchanged.
    if (source.sourceType != PlaylistSourceType.M3u) return channels
    return ensureUniqueM3uChannelIdentities(channels)
}

private fun withCatchupCategoryIfNeeded(
    categories: List<LiveCategory>,
    channels: List<Channel>,
): List<LiveCategory> {
    // Any provider category with the reserved id is dropped first, so only one catch-up entry is
    // ever present.
    val cleanedCategories = categories.filterNot { it.id == "__nerdy_catchup__" }
    if (channels.any { it.catchup != null }) {
        return cleanedCategories + LiveCategory(
            id = "__nerdy_catchup__",
            name = "Catch-Up",
            providerOrder = Int.MIN_VALUE + 50,
        )
    }
    return cleanedCategories
}

internal fun mergeLiveTvCatalogSnapshot(
    current: LiveTvCatalogSnapshot,
    refreshedCategories: List<LiveCategory>,
    refreshedChannels: List<Channel>,
    categoryId: String?,
): LiveTvCatalogSnapshot {
    // A null categoryId means a full refresh, so the refreshed list replaces every current
    // channel.
    val mergedChannels = if (categoryId == null) {
        refreshedChannels
    } else {
        // A category refresh replaces only that category's channels, so channels of other
        // categories survive the refresh.
        current.channels.filterNot { it.categoryId == categoryId } + refreshedChannels
    }
    return LiveTvCatalogSnapshot(refreshedCategories, mergedChannels)
}
