package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveChannel
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.multiplaylist.data.SequentialPlaylistRefresh
import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamEpgListing
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.abs

class DefaultLiveTvRepository(
    private val xtreamRepository: XtreamRepository,
    private val xtreamClient: XtreamClient,
    private val cacheStore: LiveTvCacheStore,
    private val channelLibraryRepository: ChannelLibraryRepository?,
    private val m3uPlaylistClient: M3uPlaylistClient?,
    private val providerSyncCoordinator: ProviderSyncCoordinator,
    private val multiPlaylistEnabled: Boolean = false,
) : LiveTvRepository {
    /**
     * SupervisorJob keeps one failed child launch from cancelling the init collectors or other
     * work in this scope.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var activeRefreshJob: Job? = null
    private var activeRefreshCategoryId: String? = null
    private val categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    private val channels = MutableStateFlow<List<LiveChannel>>(emptyList())
    private val allChannels = MutableStateFlow<List<LiveChannel>>(emptyList())
    private val _loadState = MutableStateFlow(LiveTvLoadState())
    private var multiPlaylistProjectionDirty = false
    private var multiPlaylistVisibleCategoryId: String? = null
    private var publishedMultiPlaylistVisibleCategoryId: String? = null
    private val multiPlaylistLoadMutex = Mutex()
    private val multiPlaylistCatalogMutex = Mutex()
    private val multiPlaylistCatalogsBySourceId = linkedMapOf<String, MultiPlaylistSourceCatalog>()
    private val multiPlaylistNavigationCategoriesBySourceId = linkedMapOf<String, List<LiveCategory>>()
    private val playlistCategorySections = MutableStateFlow<List<LiveCategory>>(emptyList())
    private var publishedMultiPlaylistSourceOrder: List<String> = emptyList()
    private val sequentialPlaylistRefresh = SequentialPlaylistRefresh(providerSyncCoordinator)
    private val refreshMutex = Mutex()

    override val loadState: StateFlow<LiveTvLoadState> = _loadState.asStateFlow()

    init {
        if (!multiPlaylistEnabled) {
            // Single source: reload whenever the loaded source changes.
            repositoryScope.launch {
                var lastSourceId: String? = null
                combine(
                    xtreamRepository.sourceLoaded,
                    xtreamRepository.source,
                ) { loaded, source ->
                    if (loaded) source else null
                }
                    .collect { source ->
                        val sourceId = source?.id
                        // Emissions that keep the same source id, including repeated null while
                        // nothing is loaded, do not trigger a refresh; the first non-null source
                        // always does because lastSourceId starts null.
                        if (sourceId == lastSourceId) return@collect
                        lastSourceId = sourceId
                        refresh()
                    }
            }
        } else {
            // Multiple playlists: reload whenever the set of active sources changes.
            repositoryScope.launch {
                var lastActiveSourceIds: List<String>? = null
                combine(
                    xtreamRepository.sourceLoaded,
                    xtreamRepository.source,
                    xtreamRepository.sources,
                    xtreamRepository.activePlaylistIds,
                    xtreamRepository.multiPlaylistEnabled,
                ) { loaded, _, sources, activePlaylistIds, enabled ->
                    if (loaded && enabled) {
                        // Keeps the order of sources, not of activePlaylistIds, so the list only
                        // compares unequal when membership or source order changes.
                        sources.map { it.id }.filter { it in activePlaylistIds }
                    } else {
                        null
                    }
                }
                    .collect { activeSourceIds ->
                        if (activeSourceIds == null || activeSourceIds == lastActiveSourceIds) return@collect
                        lastActiveSourceIds = activeSourceIds
                        refresh()
                    }
            }
        }
    }

    /**
     * Reads current flow values without suspending; in single-source mode the result holds at most
     * one source, and it is empty when no source is set or live TV is not selected for it.
     */
    private fun activeLiveSourcesForBoundedRead(): List<XtreamSource> {
        return if (isMultiPlaylistEnabled()) {
            xtreamRepository.sources.value.filter { source ->
                xtreamRepository.activePlaylistIds.value.contains(source.id) && source.contentSelection.liveTv
            }
        } else {
            listOfNotNull(xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv })
        }
    }

    private suspend fun activeMultiPlaylistCatalogs(): List<MultiPlaylistSourceCatalog> {
        loadMultiPlaylistCatalogs(
            xtreamRepository.sources.value,
            xtreamRepository.activePlaylistIds.value,
        )
        // Catalogs are read under the catalog mutex; sources that are active but have no loaded
        // catalog are dropped silently, so the result can be shorter than the active source list.
        return multiPlaylistCatalogMutex.withLock {
            // Active ids are re-read from the flows after loading, so a change during
            // loadMultiPlaylistCatalogs is reflected here rather than the snapshot passed above.
            xtreamRepository.sources.value.asSequence()
                .filter { source ->
                    source.id in xtreamRepository.activePlaylistIds.value &&
                        source.contentSelection.liveTv
                }
                .mapNotNull { source ->
                    multiPlaylistCatalogsBySourceId[source.id]
                }
                .toList()
        }
    }

    private fun bestProviderListingForCatchup(
        listings: List<XtreamEpgListing>,
        program: EpgProgram,
        startMillis: Long,
        endMillis: Long,
    ): XtreamEpgListing? {
        val title = catchupComparableTitle(program.title)
        // A title that normalizes to blank would match every blank listing title, so no listing is
        // returned for it.
        if (title.normalized.isBlank()) return null
        return listings.asSequence()
            .filter { listing ->
                listing.startEpochMillis < startMillis &&
                    listing.endEpochMillis > endMillis &&
                    listing.startEpochMillis < listing.endEpochMillis
            }
            .mapNotNull { listing ->
                if (catchupComparableTitle(listing.title).normalized != title.normalized) {
                    null
                } else {
                    // Score favours the listing whose start is closest to the program's start:
                    // negating the minute gap makes maxByOrNull pick the smallest gap. Example:
                    // gaps of 5 and 30 minutes score -5 and -30, so the 5-minute listing wins;
                    // ties keep the first listing in order.
                    val deltaMinutes = abs(listing.startEpochMillis - program.startEpochMillis) / MILLIS_PER_MINUTE
                    listing to -deltaMinutes
                }
            }
            .maxByOrNull { it.second }
            ?.first
    }

    private companion object {
        const val TAG = "NerdyLiveTvRepository"
        const val LIVE_SEARCH_RESULT_LIMIT = 256
        const val DEFAULT_STREAM_EXTENSION = "ts"
        /**
         * 18 hours expressed in minutes.
         */
        const val CATCHUP_PROVIDER_EPG_MAX_TITLE_MATCH_DELTA_MINUTES = 18L * 60L
        /**
         * 3 hours expressed in minutes.
         */
        const val CATCHUP_PROVIDER_EPG_MAX_OVERLAP_SCORE_MINUTES = 3L * 60L
        const val CATCHUP_PROVIDER_EPG_TIMEOUT_MILLIS = 3_500L
        const val MILLIS_PER_MINUTE = 60_000L
        /**
         * 86,400,000 ms.
         */
        const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

        // Minimum usable catchup window length.
        const val MIN_CATCHUP_DURATION_MILLIS = 60_000L

        /**
         * 10 minutes, 600,000 ms.
         */
        const val CATCHUP_END_BUFFER_MILLIS = 10L * 60L * 1000L
        const val CATCHUP_LOG_TITLE_MAX_CHARS = 96

        /**
         * Keys are lowercase two-letter country tags; note the United Kingdom uses "uk" here.
         */
        val CATCHUP_TIME_ZONE_BY_COUNTRY = mapOf(
            "uk" to "Europe/London",
            "ie" to "Europe/Dublin",
            "it" to "Europe/Rome",
            "de" to "Europe/Berlin",
            "fr" to "Europe/Paris",
            "es" to "Europe/Madrid",
            "pt" to "Europe/Lisbon",
            "nl" to "Europe/Amsterdam",
            "be" to "Europe/Brussels",
            "ch" to "Europe/Zurich",
            "at" to "Europe/Vienna",
            "pl" to "Europe/Warsaw",
            "cz" to "Europe/Prague",
            "sk" to "Europe/Bratislava",
            "hu" to "Europe/Budapest",
            "dk" to "Europe/Copenhagen",
            "no" to "Europe/Oslo",
            "se" to "Europe/Stockholm",
            "fi" to "Europe/Helsinki",
            "us" to "America/New_York",
            "ca" to "America/Toronto",
            "mx" to "America/Mexico_City",
            "br" to "America/Sao_Paulo",
            "au" to "Australia/Sydney",
            "nz" to "Pacific/Auckland",
        )

        // Archive time zones that take precedence over the country's own zone for catchup.
        val CATCHUP_ARCHIVE_PRIMARY_TIME_ZONE_BY_COUNTRY = mapOf(
            "uk" to "Europe/Paris",
        )
    }
}
