package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.channelsForMultiPlaylistCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.xtream.XtreamEndpointBuilder
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.resolveLiveStreamExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Category and channel state is held in memory for multi-playlist mode, while single-playlist
 * reads go to the on-disk cache store.
 */
class DefaultLiveTvRepository(context: Context) : LiveTvRepository {
    private val xtreamRepository = (context.applicationContext as com.nordavex.nerdypopcorn.NerdyPopcornApp)
        .xtreamRepository
    private val cacheStore = LiveTvCacheStore(context)
    private val categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    private val allChannels = MutableStateFlow<List<Channel>>(emptyList())

    internal fun streamUrlCandidates(
        baseUrl: String,
        username: String,
        password: String,
        streamId: Int,
        containerExtension: String,
        allowedOutputFormats: List<String>,
        formatMode: LiveStreamFormatMode,
    ): List<String> {
        // Only one candidate URL is built, so the list always has exactly one element.
        val extension = resolveLiveStreamExtension(formatMode, containerExtension, allowedOutputFormats)
        return listOf(XtreamEndpointBuilder.liveStreamUrl(baseUrl, username, password, streamId, extension).toString())
    }

    // Ids of the live-TV sources that are currently active, in source order.
    private fun targetSourcesInActiveOrder(): List<String> =
        xtreamRepository.sources.value.asSequence()
            .filter { source -> source.contentSelection.liveTv }
            .map(XtreamSource::id)
            .filter { sourceId -> xtreamRepository.activePlaylistIds.value.contains(sourceId) }
            .toList()

    override suspend fun cachedCategories(): List<LiveCategory> {
        if (isMultiPlaylistEnabled()) {
            // Called for its effect on the categories and allChannels state flows, which are read
            // right after; its return value is unused here.
            activeMultiPlaylistCatalogs()
            return withCatchupCategoryIfNeeded(categories.value, allChannels.value)
        }
        // Returns an empty list when no source is selected or the selected source has live TV
        // switched off.
        val source = xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv } ?: return emptyList()
        val liveCategories  = cacheStore.loadCategories(source.id)
        // Loads a single catch-up channel only to learn whether any exist, which decides if the
        // Catch-Up category is added.
        val catchupChannels = cacheStore.loadChannels(source.id, "__nerdy_catchup__", pageSize = 1)
        return withCatchupCategoryIfNeeded(liveCategories, catchupChannels)
    }

    override suspend fun cachedCategoriesForSource(sourceId: String): List<LiveCategory> =
        withContext(Dispatchers.IO) {
            // In single-playlist mode the source id is ignored and the selected source's
            // categories are returned instead.
            if (!isMultiPlaylistEnabled()) return@withContext cachedCategories()
            val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
                ?.takeIf { it.contentSelection.liveTv } ?: return@withContext emptyList()
            val liveCategories  = cacheStore.loadCategories(source.id)
            val maxCatchupDays  = cacheStore.maxCatchupDays(source.id)
            // A null day count is treated as zero, so the Catch-Up category appears only when the
            // source reports at least one catch-up day.
            if ((maxCatchupDays ?: 0) > 0) {
                // Any cached Catch-Up entry is dropped before the fixed one is appended, so the
                // category never appears twice.
                liveCategories.filter { it.id != "__nerdy_catchup__" } +
                    LiveCategory("__nerdy_catchup__", "Catch-Up", -2147483598)
            } else {
                liveCategories
            }
        }

    override suspend fun cachedChannelCountForSource(sourceId: String, categoryId: String): Int =
        withContext(Dispatchers.IO) {
            channelCountForSource(
                sourceId        = sourceId,
                categoryId      = categoryId,
                xtreamRepository = xtreamRepository,
                cacheStore      = cacheStore,
            )
        }

    override suspend fun cachedChannelPageForSource(
        sourceId: String, categoryId: String?, offset: Int, limit: Int,
    ): List<Channel> = withContext(Dispatchers.IO) {
        channelPageForSource(
            sourceId        = sourceId,
            categoryId      = categoryId,
            offset          = offset,
            limit           = limit,
            xtreamRepository = xtreamRepository,
            cacheStore      = cacheStore,
        )
    }

    override suspend fun cachedChannels(sourceId: String?): List<Channel> {

        // The catch-up id is checked first, so the later single-playlist and multi-playlist
        // branches never see it and their catch-up cases are not reached from here.
        if (sourceId == "__nerdy_catchup__") {
            return withContext(Dispatchers.IO) {
            // Reads every active live source, not only the selected one, and logs the per-source
            // count of cached catch-up channels.
            activeLiveSourcesForBoundedRead().flatMap { source ->
                    val channels = uniqueM3uChannels(source, cacheStore.loadChannels(source.id, "__nerdy_catchup__"))
                    Log.i("NerdyLiveTvRepository", "catchup_cache_read sourceId=${source.id} channels=${channels.size}")
                    // In multi-playlist mode each channel is projected onto its own source id so
                    // channels from different playlists stay distinguishable.
                    if (isMultiPlaylistEnabled()) channels.map { it.projectForSource(source.id) } else channels
                }
            }
        }
        if (!isMultiPlaylistEnabled()) {
            val source  = xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv }
                ?: return emptyList()
            val raw     = uniqueM3uChannels(
                source,
                cacheStore.loadChannels(source.id, sourceId.takeIf { it != "__nerdy_catchup__" }),
            )
            return when (sourceId) {
                "__nerdy_catchup__"   -> raw.filter { it.catchup != null }
                else                  -> raw
            }
        }
        val catalogs = activeMultiPlaylistCatalogs()
        return when (sourceId) {
            // A null category returns every channel already held in memory for the active
            // playlists.
            null -> allChannels.value
            "__nerdy_catchup__" -> allChannels.value.filter { it.catchup != null }
            else -> channelsForMultiPlaylistCategory(sourceId, catalogs)
        }
    }

    override suspend fun cachedChannelsByIds(channelIds: Set<String>): List<Channel> =
        withContext(Dispatchers.IO) {
            channelsByIds(
                channelIds       = channelIds,
                xtreamRepository = xtreamRepository,
                cacheStore       = cacheStore,
                isMultiPlaylist  = isMultiPlaylistEnabled(),
                allChannels      = allChannels.value,
                loadSyntheticCached = { activeMultiPlaylistCatalogs() },
            )
        }

}
