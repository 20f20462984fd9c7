/*
 * Declares the live TV data contract plus pure helpers that shape its catalog. Three helpers treat
 * the id "__nerdy_catchup__" as a local-only category. providerLiveCategoryId drops it before a
 * provider call. channelsForCategory maps it to channels with catchup data.
 * withCatchupCategoryIfNeeded adds it to or removes it from the category list.
 * mergeLiveTvCatalogSnapshot folds a full or one-category refresh into the current snapshot, and
 * uniqueM3uChannels applies identity de-duplication to M3U sources only.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Live categories and channels of the loaded playlist (or of every active playlist in
 * multi-playlist mode), read from the cache and refreshed from the provider.
 */
interface LiveTvRepository {
    /**
     * As a StateFlow it always holds a value, so a new collector gets the latest refresh flag and
     * error straight away.
     */
    val loadState: StateFlow<LiveTvLoadState>

    val currentPlaylistCategorySections: List<MultiPlaylistCategorySection>

    suspend fun refresh(selectedCategoryId: String? = null)

    suspend fun refreshForSource(sourceId: String?, selectedCategoryId: String? = null)

    suspend fun loadCached(categoryId: String? = null)

    suspend fun releaseInactiveGuideCatalog()

    suspend fun cachedCategories(): List<LiveCategory>

    suspend fun cachedCategoriesForSource(sourceId: String): List<LiveCategory>

    suspend fun cachedChannelCount(sourceId: String): Int

    suspend fun cachedChannelCountForSource(sourceId: String, categoryId: String): Int

    suspend fun cachedChannelPageForSource(sourceId: String, categoryId: String, page: Int, pageSize: Int): List<Channel>

    suspend fun cachedChannels(categoryId: String? = null): List<Channel>

    suspend fun cachedChannelsForSource(sourceId: String, categoryId: String? = null): List<Channel>

    suspend fun cachedChannelsByIds(channelIds: Set<String>): List<Channel>

    suspend fun searchCachedChannels(query: String, limit: Int): List<Channel>

    suspend fun maxCachedCatchupDays(): Int?

    fun observeCategories(): Flow<List<LiveCategory>>

    fun observeChannels(categoryId: String? = null): Flow<List<Channel>>

    fun observeAllChannels(): Flow<List<Channel>>

    fun observePlaylistCategorySections(): Flow<List<MultiPlaylistCategorySection>>

    suspend fun createPlaybackRequest(channel: Channel): Result<PlaybackRequest>

    suspend fun createCatchupPlaybackRequest(
        channel: Channel,
        program: EpgProgram,
        startOffsetMillis: Long = 0L,
    ): Result<PlaybackRequest>
}

// The synthetic catch-up category is local only and never sent to the provider.
internal fun providerLiveCategoryId(categoryId: String?): String? {
    return if (categoryId == "__nerdy_catchup__") null else categoryId
}

/**
 * A null id means no filter and returns the given list itself. A real id keeps channels whose
 * categoryId equals it; for example, "5" keeps only the channels of category 5.
 */
internal fun channelsForCategory(categoryId: String?, channels: List<Channel>): List<Channel> {
    // The catch-up id cuts across provider categories, so it selects by the catchup field instead
    // of categoryId.
    if (categoryId == "__nerdy_catchup__") {
        return channels.filter { it.catchup != null }
    }
    return if (categoryId == null) channels else channels.filter { it.categoryId == categoryId }
}

internal fun uniqueM3uChannels(source: XtreamSource, channels: List<Channel>): List<Channel> {
    // Other source types get the list back untouched; only M3U lists go through
    // ensureUniqueM3uChannelIdentities.
    if (source.sourceType != PlaylistSourceType.M3u) return channels
    return ensureUniqueM3uChannelIdentities(channels)
}

/**
 * Returns the categories with exactly one catch-up entry when any channel has catchup data, and
 * with none otherwise.
 */
internal fun withCatchupCategoryIfNeeded(
    categories: List<LiveCategory>,
    channels: List<Channel>,
): List<LiveCategory> {
    // Removing any existing catch-up entry first stops repeated calls from adding it twice. It
    // also drops the entry once no channel offers catch-up.
    val cleanedCategories = categories.filterNot { it.id == "__nerdy_catchup__" }
    if (channels.any { it.catchup != null }) {
        // Its sortOrder sits near Int.MIN_VALUE, so any ascending sort by sortOrder places it
        // before categories with ordinary values.
        return cleanedCategories + LiveCategory(
            id = "__nerdy_catchup__",
            name = "Catch-Up",
            sortOrder = Int.MIN_VALUE + 50,
        )
    }
    return cleanedCategories
}

/**
 * Categories always come from the refresh. Channels are replaced whole for a full refresh (null
 * id) or spliced in for one category.
 */
internal fun mergeLiveTvCatalogSnapshot(
    current: LiveTvCatalogSnapshot,
    refreshedCategories: List<LiveCategory>,
    refreshedChannels: List<Channel>,
    categoryId: String?,
): LiveTvCatalogSnapshot {
    val mergedChannels = if (categoryId == null) {
        refreshedChannels
    } else {
        // Example: current holds channels of categories A and B, and a refresh of A returns A'.
        // The result is B's channels followed by A', so A's old channels are dropped even when the
        // refresh omits them.
        current.channels.filterNot { it.categoryId == categoryId } + refreshedChannels
    }
    return LiveTvCatalogSnapshot(refreshedCategories, mergedChannels)
}
