/*
 * Declares a store of favorite, recent, watch-count and live-channel state, split by source key
 * and exposed as StateFlows for whichever source is active. The default read methods call
 * setActiveSource and then read those flows. Their results therefore match the requested source
 * only if setActiveSource has updated the flows by the time it returns. Write methods take the
 * source key explicitly.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.RecentChannel
import kotlinx.coroutines.flow.StateFlow

interface ChannelLibraryRepository {
    val favoriteChannels: StateFlow<List<Channel>>
    val recentChannels: StateFlow<List<RecentChannel>>
    val liveChannelWatchCounts: StateFlow<Map<String, Int>>
    val activeLiveChannel: StateFlow<Channel?>
    val previousLiveChannel: StateFlow<Channel?>

    suspend fun setActiveSource(sourceKey: String)

    /**
     * An empty set returns without changing the active source, and "first" follows the set's own
     * iteration order.
     */
    suspend fun setActiveSources(sourceKeys: Set<String>, activeSourceKey: String?) {
        // Falls back to the first known source when the requested one is not in the set
        val normalizedActiveSourceKey = activeSourceKey?.takeIf { it in sourceKeys }
            ?: sourceKeys.firstOrNull()
            ?: return
        setActiveSource(normalizedActiveSourceKey)
    }

    suspend fun replaceFavoritesForSource(sourceKey: String, channels: List<Channel>)

    suspend fun mergeFavoritesForSource(sourceKey: String, channels: List<Channel>)

    suspend fun favoriteChannelsForSource(sourceKey: String): List<Channel> {
        // This leaves the active source switched, so later reads of favoriteChannels also reflect
        // this source.
        setActiveSource(sourceKey)
        return favoriteChannels.value
    }

    suspend fun recentChannelsForSource(sourceKey: String): List<RecentChannel> {
        // This has the same side effect as favoriteChannelsForSource: the active source stays
        // switched afterwards.
        setActiveSource(sourceKey)
        return recentChannels.value
    }

    suspend fun activeLiveChannelForSource(sourceKey: String): Channel?

    suspend fun previousLiveChannelForSource(sourceKey: String): Channel?

    suspend fun replaceRecentsForSource(sourceKey: String, recents: List<RecentChannel>)

    suspend fun mergeRecentsForSource(sourceKey: String, recents: List<RecentChannel>)

    suspend fun clearForSource(sourceKey: String)

    suspend fun clearRecentForSource(sourceKey: String)

    /**
     * The timestamp default is evaluated on each call, so an omitted value takes the wall-clock
     * time of that call.
     */
    suspend fun addRecent(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long = System.currentTimeMillis(),
        guideContext: LiveGuideContext? = null
    )

    suspend fun recordLiveChannelPlayback(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long = System.currentTimeMillis(),
        guideContext: LiveGuideContext? = null
    )

    suspend fun rememberLivePlaybackReturn(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long = System.currentTimeMillis(),
        guideContext: LiveGuideContext? = null
    )

    suspend fun refreshRecentChannelData(sourceKey: String, channels: List<Channel>)

    suspend fun removeRecent(sourceKey: String, channelId: String)

    suspend fun toggleFavorite(sourceKey: String, channel: Channel)
}
