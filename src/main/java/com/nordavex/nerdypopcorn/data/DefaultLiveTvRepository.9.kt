package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class DefaultLiveTvRepository(
    private val xtreamRepository: XtreamRepository,
    private val cacheStore: LiveTvCacheStore,
    private val playbackFactory: LivePlaybackRequestFactory = LivePlaybackRequestFactory { null },
) : LiveTvRepository {
    private var multiPlaylistVisibleCategoryId: String? = null
    private val categories = MutableStateFlow<List<LiveTvCategory>>(emptyList())
    private val channels = MutableStateFlow<List<Channel>>(emptyList())
    private val allChannels = MutableStateFlow<List<Channel>>(emptyList())
    private val playlistCategorySections = MutableStateFlow<List<MultiPlaylistCategorySection>>(emptyList())
    private val loadStateFlow = MutableStateFlow<Load<Unit>>(Load.Idle)
    override val loadState: StateFlow<Load<Unit>> = loadStateFlow
    override val currentPlaylistCategorySections: List<MultiPlaylistCategorySection>
        get() = playlistCategorySections.value

    override suspend fun cachedChannelsForSource(sourceId: String, categoryId: String): List<Channel> =
        withContext(Dispatchers.IO) {
            if (!isMultiPlaylistEnabled()) {
                return@withContext cachedChannels(categoryId)
            }
            // In multi-playlist mode the source is looked up by id among all sources; an unknown
            // id or a source with live TV deselected yields an empty list instead of an error.
            val source = xtreamRepository.getSources().value.firstOrNull { it.id == sourceId }
            if (source == null || !source.contentSelection.liveTv) {
                return@withContext emptyList()
            }
            // The catch-up pseudo category is not stored; it is filtered from all of the source's channels.
            val persistedChannels = cacheStore.loadChannels(
                source.id,
                if (categoryId != "__nerdy_catchup__") categoryId else null,
            )
            // Channels are normalised through uniqueM3uChannels before the catch-up filter, so the
            // filter runs on the same list the category view would show.
            val sourceChannels = uniqueM3uChannels(source, persistedChannels)
            if (categoryId == "__nerdy_catchup__") {
                sourceChannels.filter { it.catchup != null }
            } else {
                sourceChannels
            }
        }

    override suspend fun loadCached(categoryId: String) {
        if (isMultiPlaylistEnabled()) {
            // Remembered so multi-playlist catalog loading knows which category is visible; this
            // path never touches the single-source categories and channels flows.
            multiPlaylistVisibleCategoryId = categoryId
            activeMultiPlaylistCatalogs()
            return
        }
        val source = xtreamRepository.getSource().value?.takeIf { it.contentSelection.liveTv }
        // Clearing all three flows keeps observers from showing a previous source's list after
        // live TV is turned off or no source exists.
        if (source == null) {
            categories.value = emptyList()
            allChannels.value = emptyList()
            channels.value = emptyList()
            return
        }
        val catalog = cacheStore.loadCatalog(source.id)
        val cachedCategories = catalog.categories
        val persistedChannels = catalog.channels
        val cachedChannels = uniqueM3uChannels(source, persistedChannels)
        // uniqueM3uChannels hands back the same list when nothing changed; only a new instance is
        // written back, so an unchanged catalog is not saved again.
        if (cachedChannels !== persistedChannels) {
            cacheStore.saveCatalog(source.id, catalog.copy(channels = cachedChannels))
        }
        // Categories and allChannels are set before channels, so the combined category flow
        // already sees the new channels when the filtered list arrives.
        categories.value = cachedCategories
        allChannels.value = cachedChannels
        channels.value = channelsForCategory(categoryId, cachedChannels)
    }

    // The catch-up entry is appended only when some channel has catch-up data and the cached
    // categories lack it, so it never appears twice or with nothing in it.
    override fun observeCategories(): Flow<List<LiveTvCategory>> =
        combine(categories, allChannels) { cachedCategories, cachedChannels ->
            if (cachedCategories.any { it.id == "__nerdy_catchup__" }) {
                cachedCategories
            } else if (cachedChannels.any { it.catchup != null }) {
                cachedCategories + LiveTvCategory(
                    id = "__nerdy_catchup__",
                    name = "🦄 Catch up",
                )
            } else {
                cachedCategories
            }
        }

    // categoryId is ignored here; filtering happens in loadCached, which must run first for the
    // wanted category.
    override fun observeChannels(categoryId: String?): Flow<List<Channel>> =
        channels.asStateFlow()

    override fun observeAllChannels(): Flow<List<Channel>> =
        allChannels.asStateFlow()

    override fun observePlaylistCategorySections(): Flow<List<MultiPlaylistCategorySection>> =
        playlistCategorySections.asStateFlow()

    override suspend fun createPlaybackRequest(channel: Channel): Result<ResolvedLivePlaybackRequest> =
        withContext(Dispatchers.IO) {
            // M3U catch-up channels start playback at their own startMillis; every other channel,
            // including Xtream catch-up, plays as a direct stream.
            val request = (if (channel.playlistSourceId != null && channel.catchup != null) {
                playbackFactory.createM3uCatchupRequest(channel, channel.startMillis)
            } else {
                playbackFactory.createDirectRequest(channel)
            }) ?: return@withContext playbackRequestError(
                reason = MultiPlaylistFailureReason.NoResolvableStream,
                message = "The selected playlist source does not have a usable network stream.",
            )
            Result.success(request)
        }

    override suspend fun createCatchupPlaybackRequest(
        channel: Channel,
        program: EpgProgram,
        atMillis: Long,
    ): Result<ResolvedLivePlaybackRequest> =
        withContext(Dispatchers.IO) {
            val request = playbackFactory.createCatchupRequest(channel, program, atMillis)
                ?: return@withContext playbackRequestError(
                    reason = if (channel.id.startsWith("epgharvester-catchup:")) {
                        MultiPlaylistFailureReason.HarvestedCatchupPlaybackUnavailable
                    } else {
                        MultiPlaylistFailureReason.CatchupWindowNotAvailable
                    },
                    message = "This channel does not have a playable catch-up stream for the selected programme.",
                )
            Result.success(request)
        }

    override suspend fun maxCachedCatchupDays(): Int? =
        withContext(Dispatchers.IO) {
            // The largest catch-up depth across active sources wins; null when no source has a
            // stored value.
            activeLiveSourcesForBoundedRead()
                .mapNotNull { cacheStore.maxCatchupDays(it.id) }
                .maxOrNull()
        }
}
