package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.multiplaylist.data.buildMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.multiplaylist.data.channelsForMultiPlaylistCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.combineMultiPlaylistChannels
import com.nordavex.nerdypopcorn.multiplaylist.data.flattenMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow

private const val DEFAULT_CATCHUP_SIMPLE_EPG_PROVIDER_TIMEOUT_MS = 3_500L

private const val CATCHUP_CHANNEL_FILTER_ID = "__nerdy_catchup__"

class DefaultLiveTvRepository : LiveTvRepository {
    private val xtreamClient: XtreamClient
    /**
     * The flows are exposed internally; in multi-playlist mode they are only written under
     * multiPlaylistCatalogMutex.
     */
    internal val categories: MutableStateFlow<List<LiveCategory>>
    internal val channels: MutableStateFlow<List<Channel>>
    internal val allChannels: MutableStateFlow<List<Channel>>
    private val playlistCategorySections: MutableStateFlow<List<MultiPlaylistCategorySection>>
    private val multiPlaylistCatalogMutex = Mutex()
    private val multiPlaylistCatalogsBySourceId = linkedMapOf<String, MultiPlaylistSourceCatalog>()
    private val multiPlaylistNavigationCategoriesBySourceId = linkedMapOf<String, List<LiveCategory>>()
    private var publishedMultiPlaylistSourceOrder: List<String>? = null
    private var multiPlaylistProjectionDirty = true
    private var multiPlaylistVisibleCategoryId: String? = null
    private var publishedMultiPlaylistVisibleCategoryId: String? = null

    private fun normalizedStreamExtension(value: String?): String? =
        value
            ?.trim()
            ?.substringAfterLast('.')
            ?.lowercase()
            ?.takeIf { it.isNotBlank() && it != "null" }

    private suspend fun providerAlignedCatchupWindow(
        credentials: XtreamCredentials,
        channel: Channel,
        program: EpgProgram,
        cachedStartEpochMillis: Long,
        cachedEndEpochMillis: Long
    ): CatchupPlaybackWindow {
        // Used whenever the provider EPG is unavailable, empty or unmatched, so playback falls
        // back to the cached program times.
        val fallback = CatchupPlaybackWindow(
            program.startsAtEpochMillis,
            program.endsAtEpochMillis,
            null,
            "cached_epg"
        )
        // The provider lookup is capped at 3.5 s; a timeout yields null, which becomes an empty
        // list and the cached window.
        val providerListings = withTimeoutOrNull(DEFAULT_CATCHUP_SIMPLE_EPG_PROVIDER_TIMEOUT_MS) {
            xtreamClient.getSimpleEpg(
                credentials,
                channel.streamId
            )
        }?.onFailure { error ->
            Log.w(
                "NerdyLiveTvRepository",
                "catchup_provider_epg_unavailable channelId=${channel.id} streamId=${channel.streamId} reason=${error.message ?: "unknown"}"
            )
        }?.getOrNull().orEmpty()
        if (providerListings.isEmpty()) {
            Log.d("NerdyLiveTvRepository", "catchup_provider_epg_empty channelId=${channel.id} streamId=${channel.streamId}")
            return fallback
        }
        // cachedStartEpochMillis and cachedEndEpochMillis are passed only to the matcher; the
        // fallback uses the program's own times.
        val matched = bestProviderListingForCatchup(
            providerListings,
            program,
            cachedStartEpochMillis,
            cachedEndEpochMillis
        ) ?: run {
            Log.i(
                "NerdyLiveTvRepository",
                "catchup_provider_epg_no_match channelId=${channel.id} streamId=${channel.streamId} programTitle=${program.title.catchupLogLabel()} listings=${providerListings.size}"
            )
            return fallback
        }

        Log.i(
            "NerdyLiveTvRepository",
            "catchup_provider_epg_match channelId=${channel.id} streamId=${channel.streamId} programTitle=${program.title.catchupLogLabel()} providerTitle=${matched.title.catchupLogLabel()} cachedStart=${program.startsAtEpochMillis} providerStart=${matched.startEpochMillis} cachedEnd=${program.endsAtEpochMillis} providerEnd=${matched.endEpochMillis} providerStartLabel=${matched.archiveStartLabel ?: "none"} listings=${providerListings.size}"
        )
        // The archive start label comes from the provider listing and may be null.
        return CatchupPlaybackWindow(
            matched.startEpochMillis,
            matched.endEpochMillis,
            matched.archiveStartLabel,
            "provider_epg_title"
        )
    }

    /**
     * Must be called with multiPlaylistCatalogMutex held, since it reads and writes shared catalog
     * state.
     */
    private fun publishMultiPlaylistProjectionLocked(sourceOrder: List<String>) {
        val startedAtElapsedRealtimeMs = SystemClock.elapsedRealtime()
        val sourceIds = sourceOrder
        // Source ids with no stored catalog are skipped, so sourceCount can be lower than the
        // requested order length.
        val catalogsInOrder = sourceIds.mapNotNull(multiPlaylistCatalogsBySourceId::get)
        // Sections, categories and allChannels are rebuilt only when a catalog changed or the
        // source order differs from the last publish; a category switch alone re-derives just the
        // visible channel list.
        if (multiPlaylistProjectionDirty || sourceOrder != publishedMultiPlaylistSourceOrder) {
            val sections = buildMultiPlaylistCategorySections(catalogsInOrder)
            playlistCategorySections.value = sections
            categories.value = flattenMultiPlaylistCategorySections(sections)
            allChannels.value = combineMultiPlaylistChannels(catalogsInOrder)
        }
        channels.value = when (val selectedCategoryId = multiPlaylistVisibleCategoryId) {
            null -> allChannels.value
            // This sentinel id filters to channels that carry catchup data instead of looking up a
            // real playlist category.
            CATCHUP_CHANNEL_FILTER_ID -> allChannels.value.filter { channel -> channel.catchup != null }
            else -> channelsForMultiPlaylistCategory(
                selectedCategoryId,
                catalogsInOrder
            )
        }
        publishedMultiPlaylistSourceOrder = sourceOrder
        publishedMultiPlaylistVisibleCategoryId = multiPlaylistVisibleCategoryId
        multiPlaylistProjectionDirty = false
        val sourceCount = catalogsInOrder.size
        val sectionCount = playlistCategorySections.value.size
        val categoryCount = categories.value.size
        val channelCount = channels.value.size
        val selectedCategoryId = multiPlaylistVisibleCategoryId ?: "all"
        val elapsedMs = SystemClock.elapsedRealtime() - startedAtElapsedRealtimeMs
        Log.i(
            "NerdyLiveTvRepository",
            "multi_playlist_emission sources=$sourceCount sections=$sectionCount categories=$categoryCount channels=$channelCount selectedCategory=$selectedCategoryId elapsedMs=$elapsedMs"
        )
    }

    private suspend fun publishRefreshedCatalog(
        source: XtreamSource,
        categories: List<LiveCategory>? = null,
        channels: List<Channel>? = null,
        ownedCategoryId: String? = null,
        publishProjection: Boolean = true
    ) {
        // In single-playlist mode the flows are written directly and the per-source catalog map is
        // not touched.
        if(!isMultiPlaylistEnabled()) {
            if (categories != null) {
                this.categories.value = categories
            }
            if (channels != null) {
                this.channels.value = channels
                // A category-scoped load replaces only the visible list; allChannels keeps the
                // full set.
                if (ownedCategoryId == null) {
                    this.allChannels.value = channels
                }
            }
            return
        }

        multiPlaylistCatalogMutex.withLock {
            // Cached navigation categories for this source are dropped on every refresh so they
            // are not served stale.
            multiPlaylistNavigationCategoriesBySourceId.remove(source.id)
            val previousCatalog = multiPlaylistCatalogsBySourceId[source.id]
                ?: MultiPlaylistSourceCatalog(source, emptyList(), emptyList())

            val nextChannels = when {
                channels == null -> previousCatalog.channels
                // With an owned category, only that category's channels are replaced: e.g. 40
                // previous channels with 10 in the owned category plus 12 incoming gives 42, and
                // other categories survive a per-category refresh.
                ownedCategoryId != null -> previousCatalog.channels
                    .filterNot { channel -> channel.categoryId == ownedCategoryId } + channels
                else -> channels
            }
            val updatedCatalog = previousCatalog.copy(
                source,
                categories ?: previousCatalog.categories,
                nextChannels
            )
            // The projection is marked dirty only on a real change, so an identical refresh
            // publishes nothing new.
            if (updatedCatalog != previousCatalog) {
                multiPlaylistCatalogsBySourceId[source.id] = updatedCatalog
                multiPlaylistProjectionDirty = true
            }
            // With publishProjection false the catalog is stored and stays dirty, so a later
            // publish with the flag set picks it up.
            if (publishProjection && multiPlaylistProjectionDirty) {
                publishMultiPlaylistProjectionLocked(
                    sourceOrder = targetSourcesInActiveOrder()
                )
            }
        }
    }

}
