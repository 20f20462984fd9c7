/*
 * Keeps the live TV categories and channels that the UI observes in step with the selected source
 * or the active playlists. It reads them from a local cache and refreshes them from Xtream or M3U
 * providers. In single-source mode the state flows are replaced directly. In multi-playlist mode
 * per-source catalogs are kept in a map and merged into sections, a flat category list and
 * combined channels by one publish step that runs under the catalog mutex. Refreshes go through
 * refresh, which serialises them through a job and a mutex, and each fetched catalog is saved to
 * the cache store before it is published.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSourceCatalog
import com.nordavex.nerdypopcorn.multiplaylist.data.SequentialPlaylistRefresh
import com.nordavex.nerdypopcorn.multiplaylist.data.buildMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.multiplaylist.data.channelsForMultiPlaylistCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.combineMultiPlaylistChannels
import com.nordavex.nerdypopcorn.multiplaylist.data.flattenMultiPlaylistCategorySections
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamEndpointBuilder
import com.nordavex.nerdypopcorn.xtream.XtreamEpgListing
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.resolveLiveStreamExtension
import com.nordavex.nerdypopcorn.xtream.xtreamApiCredentialsFromM3uUrlOrNull
import java.io.UnsupportedEncodingException
import java.net.URISyntaxException
import java.text.DateFormat
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Upper bound for the provider's simple EPG call in providerAlignedCatchupWindow; when it runs
 * out, withTimeoutOrNull yields null and the cached guide window is used.
 */
private const val DEFAULT_CATCHUP_SIMPLE_EPG_PROVIDER_TIMEOUT_MS = 3_500L

/**
 * Pseudo category id for channels with catch-up data; the multi-playlist projection matches the
 * visible category against it, while other methods spell out the same text as a literal.
 */
private const val CATCHUP_CHANNEL_FILTER_ID = "__nerdy_catchup__"

/**
 * Refreshes live TV from a single source or from several playlists, and publishes the load state.
 * Category and channel state is held in memory; the optional library repository and M3U client
 * default to null, and the multi-playlist flag defaults to true.
 */
class DefaultLiveTvRepository(
    settings: XtreamRepository,
    client: XtreamClient,
    internal val cacheStore: LiveTvCacheStore,
    private val channelLibraryRepository: ChannelLibraryRepository? = null,
    m3uClient: M3uPlaylistClient? = null,
    private val providerSyncCoordinator: ProviderSyncCoordinator = ProviderSyncCoordinator(),
    private val multiPlaylistEnabled: Boolean = true,
) : LiveTvRepository {
    /**
     * Supplies the selected source, the playlist list, active playlist ids, the multi-playlist
     * setting and saved credentials; its flows feed both the init collectors and every refresh
     * path.
     */
    internal val xtreamRepository: XtreamRepository = settings
    private val xtreamClient: XtreamClient = client
    private val m3uPlaylistClient: M3uPlaylistClient? = m3uClient
    /**
     * Runs the startup collectors and refresh jobs on IO; the SupervisorJob keeps one failed child
     * from cancelling the others.
     */
    private val repositoryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The running refresh job and the category it was started for; both are read and written only
     * inside refreshMutex, so refresh can join a job for the same category instead of starting
     * another.
     */
    private var activeRefreshJob: Job? = null
    private var activeRefreshCategoryId: String? = null
    /**
     * Categories shown by the UI: the single source's cached list, or in multi-playlist mode the
     * flattened playlist sections.
     */
    internal val categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    /**
     * Channels of the visible category; allChannels holds every channel of the source or of all
     * active playlists, so a category filter can be rebuilt from memory without re-reading the
     * cache.
     */
    internal val channels = MutableStateFlow<List<Channel>>(emptyList())
    internal val allChannels = MutableStateFlow<List<Channel>>(emptyList())
    /**
     * Backing flow for loadState; refreshInternal and refreshMultiPlaylistInternal replace it
     * whole, and refreshSourceInternal writes the per-source error that the multi-playlist loop
     * then reads back.
     */
    private val _loadState = MutableStateFlow(LiveTvLoadState())
    /**
     * Set when a catalog in the map changed since the last projection;
     * publishMultiPlaylistProjectionLocked rebuilds sections and combined channels only when this
     * is set or the source order changed, then clears it.
     */
    private var multiPlaylistProjectionDirty = false
    /**
     * Category the UI asked to show in multi-playlist mode, set by loadCached; comparing it with
     * the published copy lets loadMultiPlaylistCatalogs republish when only the selection changed.
     */
    private var multiPlaylistVisibleCategoryId: String? = null
    private var publishedMultiPlaylistVisibleCategoryId: String? = null
    /**
     * Lock order is the load mutex first, then the catalog mutex, as in loadMultiPlaylistCatalogs
     * and releaseInactiveGuideCatalog. The catalog mutex guards both maps and the
     * published-projection fields, and kotlinx Mutex is not reentrant, so the Locked publish
     * method must be called only while it is already held.
     */
    private val multiPlaylistLoadMutex = Mutex()
    private val multiPlaylistCatalogMutex = Mutex()
    /**
     * Per-source catalogs keyed by source id; linkedMapOf keeps insertion order, but publishing
     * orders them by the source id list it is given instead.
     */
    private val multiPlaylistCatalogsBySourceId = linkedMapOf<String, MultiPlaylistSourceCatalog>()
    /**
     * Category lists used for navigation, filled from the cache without loading channels;
     * publishRefreshedCatalog drops a refreshed source's entry, so the next navigation build
     * re-reads it and then takes the categories from the updated catalog.
     */
    private val multiPlaylistNavigationCategoriesBySourceId = linkedMapOf<String, List<LiveCategory>>()
    /**
     * Sections grouped per playlist for the UI; loadMultiPlaylistNavigation fills them with
     * categories only, and the projection later replaces them with sections built from full
     * catalogs.
     */
    private val playlistCategorySections = MutableStateFlow<List<MultiPlaylistCategorySection>>(emptyList())
    /**
     * Source order of the last projection; a different order forces sections and combined channels
     * to be rebuilt even when no catalog changed.
     */
    private var publishedMultiPlaylistSourceOrder: List<String> = emptyList()
    /**
     * Runs the per-source refresh blocks one after another, through the provider sync coordinator
     * passed to the constructor.
     */
    private val sequentialPlaylistRefresh = SequentialPlaylistRefresh(providerSyncCoordinator)
    /**
     * Guards only activeRefreshJob and activeRefreshCategoryId; refresh releases it before any
     * join, so a waiting caller never holds it.
     */
    private val refreshMutex = Mutex()

    override val loadState: StateFlow<LiveTvLoadState> = _loadState.asStateFlow()

    /**
     * Snapshot of the current sections for callers that do not subscribe to the flow.
     */
    override val currentPlaylistCategorySections: List<MultiPlaylistCategorySection>
        get() = playlistCategorySections.value

    init {
        // The first active snapshot is deferred (startup loading fills it); later ones load the
        // cached catalog for the loaded source, or the catalogs of the active playlists.
        if (!multiPlaylistEnabled) {
            // combine emits the loaded flag and the source together once both have a value, and
            // again whenever either changes, so the collector sees every pair.
            repositoryScope.launch {
                combine(
                    xtreamRepository.sourceLoaded,
                    xtreamRepository.source,
                ) { loaded, source -> loaded to source }
                    .collect(InitialCatalogCollector(Ref.BooleanRef(), this@DefaultLiveTvRepository))
            }
        } else {
            // Any change to one of the five combined flows, including the user's multi-playlist
            // toggle, sends a new snapshot to the collector.
            repositoryScope.launch {
                combine(
                    xtreamRepository.sourceLoaded,
                    xtreamRepository.source,
                    xtreamRepository.sources,
                    xtreamRepository.activePlaylistIds,
                    xtreamRepository.multiPlaylistEnabled,
                ) { loaded, source, sources, activePlaylistIds, enabled ->
                    MultiPlaylistRuntimeSnapshot(loaded, source, sources, activePlaylistIds, enabled)
                }
                    .collect(MultiPlaylistCollector(Ref.BooleanRef(), this@DefaultLiveTvRepository))
            }
        }
    }

    /**
     * Sources whose caches bounded reads may touch: active playlists with live TV on in
     * multi-playlist mode, otherwise the selected source if it has live TV, or none. Example:
     * sources A, B and C with active ids {A, C} and live TV off on C give [A].
     */
    internal fun activeLiveSourcesForBoundedRead(): List<XtreamSource> {
        return if (isMultiPlaylistEnabled()) {
            xtreamRepository.sources.value.filter { source ->
                xtreamRepository.activePlaylistIds.value.contains(source.id) && source.contentSelection.liveTv
            }
        } else {
            listOfNotNull(xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv })
        }
    }

    /**
     * Loads any missing cached catalogs first, then returns the in-memory catalogs of active
     * live-TV sources in source order. A source whose catalog is still absent after loading is
     * skipped by mapNotNull. Callers also rely on the side effect that loading may republish the
     * projection.
     */
    private suspend fun activeMultiPlaylistCatalogs(): List<MultiPlaylistSourceCatalog> {
        loadMultiPlaylistCatalogs(
            xtreamRepository.sources.value,
            xtreamRepository.activePlaylistIds.value,
        )
        return multiPlaylistCatalogMutex.withLock {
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

    /**
     * Picks the provider listing to align a catch-up program with. A listing qualifies when it
     * strictly contains the cached window (starts before startMillis and ends after endMillis),
     * has a positive length and has the same normalized title as the program. Among those, the
     * listing whose start is nearest the program's start wins; null means no listing qualified.
     */
    private fun bestProviderListingForCatchup(
        listings: List<XtreamEpgListing>,
        program: EpgProgram,
        startMillis: Long,
        endMillis: Long,
    ): XtreamEpgListing? {
        val title = catchupComparableTitle(program.title)
        // A title made only of punctuation or a bare year such as '(2019)' normalizes to blank and
        // would equal any other blank title, so it is refused here.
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
                    // Whole minutes between the starts, negated so maxByOrNull prefers the
                    // smallest gap. Example: starts 7.5 minutes apart give 7, scored -7, which
                    // beats a listing 15 minutes off scored -15; gaps under a minute truncate to
                    // 0, and maxByOrNull keeps the first of equal scores.
                    val deltaMinutes = abs(listing.startEpochMillis - program.startsAtEpochMillis) / MILLIS_PER_MINUTE
                    listing to -deltaMinutes
                }
            }
            .maxByOrNull { it.second }
            ?.first
    }


    // Reads cached catalogs for the selected live TV sources that are not in memory yet,
    // saves those whose channels changed, updates the in-memory catalog map, and
    // republishes the projection when the catalogs, source order or visible category changed.
    suspend fun loadMultiPlaylistCatalogs(
        sources: List<XtreamSource>,
        selectedSourceIds: Set<String>,
    ) {
        // Serialises whole loads so two callers do not read the same caches at once; the catalog
        // mutex is taken only briefly inside, so refreshes can publish between those short
        // sections.
        multiPlaylistLoadMutex.withLock {
            val selectedSources = sources.filter { source ->
                source.id in selectedSourceIds && source.contentSelection.liveTv
            }
            // Snapshot of the sources already in memory; only the other selected sources are read
            // from the cache below.
            val cachedSourceIds = multiPlaylistCatalogMutex.withLock {
                multiPlaylistCatalogsBySourceId.keys.toSet()
            }
            val loadStartedAtMs = SystemClock.elapsedRealtime()
            val sourcesToRefresh = selectedSources.filter { source -> source.id !in cachedSourceIds }
            // Navigation is rebuilt for every selected source, cached ones included, and published
            // before the slower channel reads, so categories appear before channels.
            val navigationBySourceId = loadMultiPlaylistNavigation(
                sources = selectedSources,
            )
            // Each missing source is read in turn, taking its categories from the navigation map
            // just built.
            val catalogs = sourcesToRefresh.map { source ->
                val sourceLoadStartedAtMs = SystemClock.elapsedRealtime()
                val categories = navigationBySourceId[source.id].orEmpty()
                // Reading a catalog can take long for large playlists, so it happens outside the
                // catalog mutex.
                val channels = cacheStore.loadCatalog(source.id)
                    .let { catalog ->
                        val uniqueChannels = uniqueM3uChannels(source, catalog.channels)
                        // Identity check: when uniqueM3uChannels returns a different list object
                        // than the stored one, that result is written back so later loads find it
                        // already in the cache.
                        if (uniqueChannels !== catalog.channels) {
                            cacheStore.saveCatalog(source.id, catalog.copy(channels = uniqueChannels))
                        }
                        uniqueChannels
                    }
                val sourceCatalog = MultiPlaylistSourceCatalog(
                    source = source,
                    categories = categories,
                    channels = channels,
                )
                Log.i(
                    "NerdyLiveTvRepository",
                    "multi_playlist_cache_loaded source=${source.id} categories=${categories.size} channels=${channels.size} elapsedMs=${SystemClock.elapsedRealtime() - sourceLoadStartedAtMs}",
                )
                sourceCatalog
            }
            Log.i(
                "NerdyLiveTvRepository",
                "multi_playlist_caches_loaded sources=${catalogs.size} elapsedMs=${SystemClock.elapsedRealtime() - loadStartedAtMs}",
            )
            multiPlaylistCatalogMutex.withLock {
                // Any newly read catalog counts as a change; removed sources and replaced source
                // objects add to it below.
                var hasProjectionChanges = catalogs.isNotEmpty()
                val selectedSourceIdSet = selectedSources.map { source -> source.id }.toHashSet()
                // Catalogs of sources that are no longer selected, or whose live TV was switched
                // off, leave the map.
                val removedSourceIds = multiPlaylistCatalogsBySourceId.keys - selectedSourceIdSet
                if (removedSourceIds.isNotEmpty()) {
                    removedSourceIds.forEach(multiPlaylistCatalogsBySourceId::remove)
                    hasProjectionChanges = true
                }
                cacheStore.releaseMemoryExcept(selectedSourceIdSet)
                // A refresh that published a source while its cache was being read holds newer
                // channels than that read, so the read result only fills sources still missing.
                catalogs.forEach { catalog -> multiPlaylistCatalogsBySourceId.putIfAbsent(catalog.source.id, catalog) }
                // A catalog keeps the source object it was built with; when the repository now
                // holds a different object for that id, the catalog is re-tagged so the projection
                // uses the current one.
                selectedSources.forEach { source ->
                    val current = multiPlaylistCatalogsBySourceId[source.id] ?: return@forEach
                    if (current.source != source) {
                        multiPlaylistCatalogsBySourceId[source.id] = current.copy(source = source)
                        hasProjectionChanges = true
                    }
                }
                // Order of the selected sources as the repository lists them; it sets the order of
                // sections and combined channels.
                val sourceOrder = selectedSources.map { source -> source.id }
                // Publishes when catalogs changed, when the order of selected sources changed, or
                // when only the visible category changed; in the last case the dirty flag stays as
                // it was, so publishing only refilters channels.
                if (
                    hasProjectionChanges ||
                    sourceOrder != publishedMultiPlaylistSourceOrder ||
                    multiPlaylistVisibleCategoryId != publishedMultiPlaylistVisibleCategoryId
                ) {
                    // Example: nothing changed, order [A, B] as published, visible category
                    // switched from null to a key of A; the flag stays false, so only channels is
                    // recomputed for that category.
                    multiPlaylistProjectionDirty = multiPlaylistProjectionDirty || hasProjectionChanges || sourceOrder != publishedMultiPlaylistSourceOrder
                    publishMultiPlaylistProjectionLocked(sourceOrder)
                }
            }
        }
    }


    /**
     * Builds per-source category lists for navigation without loading channels and publishes them
     * as sections and the flat category list. Lists already in memory are reused and missing ones
     * are read from the cache store; a source with a full in-memory catalog takes that catalog's
     * categories instead. The returned map has an entry for each given source, empty when nothing
     * is known.
     */
    internal suspend fun loadMultiPlaylistNavigation(
        sources: List<XtreamSource>,
    ): Map<String, List<LiveCategory>> {
        val startedAt = SystemClock.elapsedRealtime()
        val activeSourceIds = sources.map { it.id }.toSet()
        // Copy taken under the lock, so the cache reads below run without holding it.
        val cachedCategoriesBySourceId = multiPlaylistCatalogMutex.withLock {
            multiPlaylistNavigationCategoriesBySourceId
                .filterKeys { it in activeSourceIds }
                .mapValues { (_, value) -> value }
        }
        val missingSources = sources.filter { source -> source.id !in cachedCategoriesBySourceId }
        val loadedCategoriesBySourceId = missingSources.associate { source ->
            var sourceCategories = cacheStore.loadCategories(source.id)
            // Sources with catch-up channels get a single synthetic Catch-Up category at the end.
            if (cacheStore.channelCount(source.id, "__nerdy_catchup__") > 0) {
                sourceCategories = sourceCategories.filter { it.id != "__nerdy_catchup__" } +
                    LiveCategory("__nerdy_catchup__", "Catch-Up", -2147483598)
            }
            source.id to sourceCategories
        }
        val navigationBySourceId = multiPlaylistCatalogMutex.withLock {
            // Entries of sources no longer passed in are dropped, fresh reads are added, and full
            // catalogs then override both.
            multiPlaylistNavigationCategoriesBySourceId.keys.retainAll { it in activeSourceIds }
            multiPlaylistNavigationCategoriesBySourceId.putAll(loadedCategoriesBySourceId)
            sources.forEach { source ->
                multiPlaylistCatalogsBySourceId[source.id]?.let { catalog ->
                    multiPlaylistNavigationCategoriesBySourceId[source.id] = catalog.categories
                }
            }
            sources.associate { source ->
                source.id to (multiPlaylistNavigationCategoriesBySourceId[source.id] ?: emptyList())
            }
        }
        // These sections carry categories only; the projection rebuilds them from full catalogs
        // when it republishes.
        playlistCategorySections.value = buildMultiPlaylistCategorySections(
            sources.map { source ->
                MultiPlaylistSourceCatalog(
                    source = source,
                    categories = navigationBySourceId[source.id].orEmpty(),
                    channels = emptyList(),
                )
            },
        )
        // The flat list follows the navigation sections, so categories are published before any
        // channel is read.
        categories.value = flattenMultiPlaylistCategorySections(playlistCategorySections.value)
        DataUtils.logInfoWithLong(
            SystemClock.elapsedRealtime() - startedAt,
            "NerdyLiveTvRepository",
            "multi_playlist_navigation_ready sources=${playlistCategorySections.value.size} categories=${categories.value.size} elapsedMs="
        )
        return navigationBySourceId
    }
    /**
     * Replaces every published list with the single source's cached catalog and clears the
     * multi-playlist selection and sections, so nothing from playlist mode lingers. No source, or
     * live TV switched off, empties all three lists. The channel list goes through
     * uniqueM3uChannels and is written back when a different list comes out, as in
     * loadMultiPlaylistCatalogs.
     */
    internal suspend fun loadSingleSourceCache(source: XtreamSource?) {
        multiPlaylistVisibleCategoryId = null
        publishedMultiPlaylistVisibleCategoryId = null
        playlistCategorySections.value = emptyList()
        if (source == null || !source.contentSelection.liveTv) {
            categories.value = emptyList()
            channels.value = emptyList()
            allChannels.value = emptyList()
            return
        }
        val cached = cacheStore.loadCatalog(source.id)
        val visibleCategories = cached.categories
        val visibleChannels = uniqueM3uChannels(source, cached.channels)
        if (visibleChannels !== cached.channels) {
            cacheStore.saveCatalog(source.id, cached.copy(channels = visibleChannels))
        }
        categories.value = visibleCategories
        allChannels.value = visibleChannels
        channels.value = visibleChannels
    }

    /**
     * Reduces a file name or extension to a lowercase extension. Example: ' Movie.MKV ' gives
     * 'mkv' and 'ts' stays 'ts'; null, blank, a trailing dot or the text 'null' gives null, so
     * callers fall back to a default.
     */
    private fun normalizedStreamExtension(value: String?): String? =
        value
            ?.trim()
            ?.substringAfterLast('.')
            ?.lowercase()
            ?.takeIf { it.isNotBlank() && it != "null" }

    /**
     * Chooses the archive window to play for a guide program. No answer within the timeout, a
     * failure, an empty list or no title match all return the program's own times with reason
     * cached_epg. A match returns the provider's start, end and archive start label with reason
     * provider_epg_title. The cached start and end passed in only set the window a listing must
     * strictly contain.
     */
    internal suspend fun providerAlignedCatchupWindow(
        credentials: XtreamCredentials,
        channel: Channel,
        program: EpgProgram,
        cachedStartEpochMillis: Long,
        cachedEndEpochMillis: Long
    ): CatchupPlaybackWindow {
        val fallback = CatchupPlaybackWindow(
            program.startsAtEpochMillis,
            program.endsAtEpochMillis,
            null,
            "cached_epg"
        )
        // withTimeoutOrNull cancels the call after 3.5 seconds and gives null, a Result failure is
        // logged, and both end as an empty list through orEmpty.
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
        return CatchupPlaybackWindow(
            matched.startEpochMillis,
            matched.endEpochMillis,
            matched.archiveStartLabel,
            "provider_epg_title"
        )
    }

    /**
     * Must run with multiPlaylistCatalogMutex held. Rebuilds sections, the flat category list and
     * combined channels from the catalogs in the given order when the dirty flag is set or the
     * order differs from the last one published; channels is recomputed from the visible category
     * on every call. The published order and category are then recorded and the flag cleared, so
     * an identical repeat call only refilters.
     */
    private fun publishMultiPlaylistProjectionLocked(sourceOrder: List<String>) {
        val startedAtElapsedRealtimeMs = SystemClock.elapsedRealtime()
        val sourceIds = sourceOrder
        // Ids without an in-memory catalog are skipped, so sections follow only the catalogs
        // actually loaded.
        val catalogsInOrder = sourceIds.mapNotNull(multiPlaylistCatalogsBySourceId::get)
        if (multiPlaylistProjectionDirty || sourceOrder != publishedMultiPlaylistSourceOrder) {
            val sections = buildMultiPlaylistCategorySections(catalogsInOrder)
            playlistCategorySections.value = sections
            categories.value = flattenMultiPlaylistCategorySections(sections)
            allChannels.value = combineMultiPlaylistChannels(catalogsInOrder)
        }
        // null shows every channel, the catch-up id keeps channels with catch-up data, and any
        // other id is resolved by channelsForMultiPlaylistCategory across the ordered catalogs.
        channels.value = when (val selectedCategoryId = multiPlaylistVisibleCategoryId) {
            null -> allChannels.value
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

    /**
     * Publishes a freshly fetched catalog; a null list means keep the previous one. In
     * single-source mode the given lists replace the flows directly, and a category refresh
     * (ownedCategoryId set) updates channels but leaves allChannels alone. In multi-playlist mode
     * the source's catalog is merged under the catalog mutex and the projection republished only
     * when asked and something is dirty.
     */
    private suspend fun publishRefreshedCatalog(
        source: XtreamSource,
        categories: List<LiveCategory>? = null,
        channels: List<Channel>? = null,
        ownedCategoryId: String? = null,
        publishProjection: Boolean = true
    ) {
        // Single-source mode writes the flows directly; neither mutex nor the projection is
        // involved.
        if(!isMultiPlaylistEnabled()) {
            if (categories != null) {
                this.categories.value = categories
            }
            if (channels != null) {
                this.channels.value = channels
                if (ownedCategoryId == null) {
                    this.allChannels.value = channels
                }
            }
            return
        }

        multiPlaylistCatalogMutex.withLock {
            // Dropping the navigation entry makes the next navigation build take this source's
            // categories from the updated catalog.
            multiPlaylistNavigationCategoriesBySourceId.remove(source.id)
            val previousCatalog = multiPlaylistCatalogsBySourceId[source.id]
                ?: MultiPlaylistSourceCatalog(source, emptyList(), emptyList())

            // A category refresh replaces only that category's channels. Example: previous
            // channels in categories 1, 2 and 2 and a refresh of category 2 returning two channels
            // give the category-1 channel followed by the two new ones.
            val nextChannels = when {
                channels == null -> previousCatalog.channels
                ownedCategoryId != null -> previousCatalog.channels
                    .filterNot { channel -> channel.categoryId == ownedCategoryId } + channels
                else -> channels
            }
            // Positional copy arguments are source, categories and channels, so the stored catalog
            // carries the latest source object.
            val updatedCatalog = previousCatalog.copy(
                source,
                categories ?: previousCatalog.categories,
                nextChannels
            )
            // Data class equality: a refresh that changed nothing neither replaces the map entry
            // nor sets the dirty flag.
            if (updatedCatalog != previousCatalog) {
                multiPlaylistCatalogsBySourceId[source.id] = updatedCatalog
                multiPlaylistProjectionDirty = true
            }
            // With publishProjection false, as in the multi-playlist refresh loop, changes collect
            // in the dirty flag until the loop publishes once.
            if (publishProjection && multiPlaylistProjectionDirty) {
                publishMultiPlaylistProjectionLocked(
                    sourceOrder = targetSourcesInActiveOrder()
                )
            }
        }
    }


    /**
     * Entry point for refresh jobs. Multi-playlist mode is delegated; otherwise nothing happens
     * until source settings have loaded, a missing source or missing credentials sets an error
     * state, and a source with live TV off clears the state and empties the lists through
     * loadSingleSourceCache. The actual fetch runs inside the provider sync for the source id.
     */
    private suspend fun refreshInternal(categoryId: String?) {
        if (isMultiPlaylistEnabled()) {
            refreshMultiPlaylistInternal(categoryId)
            return
        }
        if (!xtreamRepository.sourceLoaded.value) {
            return
        }
        val source = xtreamRepository.source.value
        val credentials = xtreamRepository.loadSavedCredentials()
        if (source == null) {
            _loadState.value = LiveTvLoadState(errorMessage = "Connect a source before loading Live TV.")
            return
        }
        if (!source.contentSelection.liveTv) {
            _loadState.value = LiveTvLoadState()
            loadSingleSourceCache(source)
            return
        }
        if (credentials == null) {
            _loadState.value = LiveTvLoadState(errorMessage = "Saved source credentials are unavailable. Reconnect the source.")
            return
        }

        // isRefreshing is set only after every check passed, so the early returns above leave it
        // false.
        _loadState.value = LiveTvLoadState(isRefreshing = true)
        providerSyncCoordinator.withProviderSync(source.id, "live_refresh") {
            refreshSourceInternal(
                source,
                credentials,
                categoryId
            )
        }
    }
    /**
     * Refreshes the active live-TV playlists one at a time, optionally limited to one source or to
     * the source encoded in a qualified category key. Each source's refresh skips publishing, so
     * the merged projection is published once after the loop. Per-source problems are collected
     * and joined with '; ' into the final state, which clears isRefreshing even when every source
     * failed.
     */
    private suspend fun refreshMultiPlaylistInternal(requestedCategoryKey: String?, requestedSourceId: String? = null) {
        if (!xtreamRepository.sourceLoaded.value) return
        // A key that does not decode leaves requestedCategory null, so no source filter applies
        // and the raw key is passed on as the category.
        val requestedCategory = requestedCategoryKey?.let { QualifiedCategoryKey.decodeOrNull(it) }
        val activeIds = xtreamRepository.activePlaylistIds.value
        val targets = xtreamRepository.sources.value.filter {
            it.id in activeIds && it.contentSelection.liveTv && (requestedSourceId == null || it.id == requestedSourceId) && (requestedCategory == null || it.id == requestedCategory.sourceId)
        }
        // No target (nothing active, live TV off, or a filter matching no source) resets the state
        // without an error.
        if (targets.isEmpty()) {
            _loadState.value = LiveTvLoadState()
            return
        }
        _loadState.value = LiveTvLoadState(isRefreshing = true)
        val failures = mutableListOf<String>()
        sequentialPlaylistRefresh.run(targets, "multi_live_refresh") { source ->
            val credentials = xtreamRepository.loadSavedCredentials(source.id)
            if (credentials == null) {
                failures += "${source.safeDisplayLabel}: saved credentials are unavailable"
                return@run
            }
            // The provider gets the decoded category id, else the raw key unless it is the
            // catch-up pseudo id, in which case every category is fetched. fullRefresh false also
            // turns off publishing inside commitRefreshedCatalog.
            refreshSourceInternal(source, credentials, requestedCategory?.categoryId ?: requestedCategoryKey.takeUnless { it == "__nerdy_catchup__" }, false)
            // refreshSourceInternal reports failures only through _loadState, so its error is read
            // right after the call and labelled with the source.
            _loadState.value.errorMessage?.takeIf(String::isNotBlank)?.let { failures += "${source.safeDisplayLabel}: $it" }
        }
        // Publish the merged catalog once, after every source has been refreshed.
        multiPlaylistCatalogMutex.withLock {
            if (multiPlaylistProjectionDirty) {
                // Published once for all refreshed sources, in the current active order.
                publishMultiPlaylistProjectionLocked(targetSourcesInActiveOrder())
            }
        }
        _loadState.value = LiveTvLoadState(isRefreshing = false, errorMessage = failures.takeIf(List<String>::isNotEmpty)?.joinToString("; "))
    }


    /**
     * Fetches one source's live categories and channels and commits them. An M3U source is first
     * tried through the Xtream API when its playlist URL yields Xtream credentials; otherwise, or
     * when that try gives no categories or no channels, the playlist loader is used. An Xtream
     * source commits only when both calls succeeded, and the channel call's error wins over the
     * category call's in the load state.
     */
    private suspend fun refreshSourceInternal(source: XtreamSource, credentials: XtreamCredentials, category: String?, fullRefresh: Boolean = true) {
        if (source.sourceType == PlaylistSourceType.M3u) {
            // The M3U copy clears username and password and points both URLs at the playlist URL,
            // falling back to the server URL when the playlist URL is blank.
            val m3uCredentials = credentials.copy(
                serverUrl = source.playlistUrl.ifBlank { source.serverUrl },
                username = "",
                password = "",
                sourceType = PlaylistSourceType.M3u,
                playlistUrl = source.playlistUrl.ifBlank { source.serverUrl },
                epgUrl = source.epgUrl,
            )
            // Playlist URLs that carry Xtream credentials are tried through the Xtream API first.
            val apiCredentials = m3uCredentials.xtreamApiCredentialsFromM3uUrlOrNull()
            if (apiCredentials != null) {
                val categoriesResult = xtreamClient.getLiveCategories(apiCredentials)
                // A category id is looked up among the fetched categories; when they failed or
                // lack it, a placeholder with that id as name and sort order 0 is used.
                val liveResult = xtreamClient.getLiveStreams(apiCredentials, requestedLiveCategory(category, categoriesResult))
                val remoteCategories = categoriesResult.getOrNull()
                val remoteChannels = liveResult.getOrNull()
                // The adapter result is kept only with categories and at least one channel; an
                // empty channel list falls back to the playlist loader.
                if (remoteCategories != null && !remoteChannels.isNullOrEmpty()) {
                    val sortedCategories = withContext(Dispatchers.Default) {
                        sortCategories(remoteCategories)
                    }
                    // Each channel gets a stream URL rebuilt from the adapter credentials and the
                    // source's format settings; streamUrlCandidates returns a one-element list, so
                    // first() takes that URL.
                    val channels = remoteChannels.map { channel ->
                        channel.copy(
                            streamUrl = streamUrlCandidates(
                                serverUrl = apiCredentials.serverUrl,
                                username = apiCredentials.username,
                                password = apiCredentials.password,
                                streamId = channel.streamId,
                                containerExtension = channel.containerExtension,
                                allowedOutputFormats = source.allowedOutputFormats,
                                liveStreamFormat = source.liveStreamFormat,
                            ).first(),
                        )
                    }
                    commitRefreshedCatalog(source, sortedCategories, channels, category, fullRefresh)
                    channelLibraryRepository?.refreshRecentChannelData(source.id, channels)
                    _loadState.value = LiveTvLoadState(false, null)
                    Log.i(
                        TAG,
                        "m3u_xtream_adapter_live_ready source=${source.id} categories=${sortedCategories.size} channels=${channels.size} catchup=${channels.count { it.catchup != null }}",
                    )
                    return
                }
                Log.w(
                    TAG,
                    "m3u_xtream_adapter_live_fallback source=${source.id} categoriesReady=${remoteCategories != null} channels=${remoteChannels?.size ?: 0}",
                )
            }
            // Without an M3U client the result is a failure whose message becomes the load state
            // error.
            val result = m3uPlaylistClient?.loadLive(m3uCredentials)
                ?: Result.failure(IllegalStateException("M3U playlist loader is unavailable."))
            result.onSuccess { catalog ->
                commitRefreshedCatalog(
                    source,
                    catalog.categories.sortedWith(compareBy<LiveCategory> { it.name.lowercase() }.thenBy { it.id }),
                    catalog.channels,
                    null,
                    fullRefresh,
                )
                channelLibraryRepository?.refreshRecentChannelData(source.id, catalog.channels)
                _loadState.value = LiveTvLoadState(false, null)
            }
            // On failure nothing is committed, so the cached and published catalogs stay as they
            // were.
            result.exceptionOrNull()?.let { _loadState.value = LiveTvLoadState(false, it.message) }
            return
        }
        val categoriesResult = xtreamClient.getLiveCategories(credentials)
        val liveResult = xtreamClient.getLiveStreams(credentials, requestedLiveCategory(category, categoriesResult))
        val remoteCategories = categoriesResult.getOrNull()
        val remoteChannels = liveResult.getOrNull()
        // A partial answer, where only one of the two calls succeeded, commits nothing; the cached
        // catalog and published lists stay as they were.
        if (remoteCategories != null && remoteChannels != null) {
            val sortedCategories = withContext(Dispatchers.Default) { sortCategories(remoteCategories) }
            commitRefreshedCatalog(source, sortedCategories, remoteChannels, category, fullRefresh)
            channelLibraryRepository?.refreshRecentChannelData(source.id, remoteChannels)
        }
        val categoriesError = categoriesResult.exceptionOrNull()
        val channelsError = liveResult.exceptionOrNull()
        // Either error is logged, even when the other call succeeded, with the reason cut to 160
        // characters.
        if (categoriesError != null || channelsError != null) {
            Log.w(
                TAG,
                "live_catalog_refresh_preserved source=${source.id} category=${category ?: "all"} categoryReady=${remoteCategories != null} channelsReady=${remoteChannels != null} reason=${(channelsError ?: categoriesError)?.message.orEmpty().take(160)}",
            )
        }
        // Success clears the error; when both calls fail, the channel error's message is the one
        // shown.
        _loadState.value = LiveTvLoadState(false, (channelsError ?: categoriesError)?.message)
    }

    /**
     * Persisted data is merged with the fresh lists before saving, so a category refresh keeps the
     * channels of other categories; publishing follows the save.
     */
    private suspend fun commitRefreshedCatalog(
        source: XtreamSource,
        categories: List<LiveCategory>,
        channels: List<Channel>,
        categoryId: String?,
        publishProjection: Boolean = true,
    ) {
        val snapshot = mergeLiveTvCatalogSnapshot(cacheStore.loadCatalog(source.id), categories, channels, categoryId)
        cacheStore.saveCatalog(source.id, snapshot)
        // The fresh lists are passed on, not the merged snapshot, so in multi-playlist mode
        // publishRefreshedCatalog does its own merge by category against the in-memory catalog.
        publishRefreshedCatalog(source, categories, channels, categoryId, publishProjection)
    }

    // The provider is asked by category id; the fetched category is used when it is listed.
    private fun requestedLiveCategory(categoryId: String?, categories: Result<List<LiveCategory>>): LiveCategory? =
        categoryId?.let { id -> categories.getOrNull()?.firstOrNull { it.id == id } ?: LiveCategory(id, id, 0) }

    // Provider order, as the panel lists the categories.
    private fun sortCategories(categories: List<LiveCategory>): List<LiveCategory> =
        categories.sortedBy { it.sortOrder }

    /**
     * Builds the live stream URL for a channel; the extension comes from the source's live format
     * mode, the channel's container extension and the allowed output formats. The returned list
     * holds exactly one URL.
     */
    internal fun streamUrlCandidates(
        serverUrl: String,
        username: String,
        password: String,
        streamId: Int,
        containerExtension: String?,
        allowedOutputFormats: List<String>,
        liveStreamFormat: LiveStreamFormatMode,
    ): List<String> {
        val extension = liveStreamFormat.resolveLiveStreamExtension(containerExtension, allowedOutputFormats)
        return listOf(XtreamEndpointBuilder.liveStreamUrl(serverUrl, username, password, streamId, extension).toString())
    }

    // Ids of the live-TV sources that are currently active, in source order.
    private fun targetSourcesInActiveOrder(): List<String> =
        xtreamRepository.sources.value.asSequence()
            .filter { source -> source.contentSelection.liveTv }
            .map(XtreamSource::id)
            .filter { sourceId -> xtreamRepository.activePlaylistIds.value.contains(sourceId) }
            .toList()

    /**
     * In multi-playlist mode missing catalogs are loaded and the projected flows are read.
     * Otherwise the selected source's categories come from the cache, and a single catch-up
     * channel (limit 1) is read only as input to withCatchupCategoryIfNeeded.
     */
    override suspend fun cachedCategories(): List<LiveCategory> {
        if (isMultiPlaylistEnabled()) {
            activeMultiPlaylistCatalogs()
            return withCatchupCategoryIfNeeded(categories.value, allChannels.value)
        }
        // No selected source, or live TV switched off, gives an empty list without touching the
        // cache.
        val source = xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv } ?: return emptyList()
        val liveCategories  = cacheStore.loadCategories(source.id)
        val catchupChannels = cacheStore.loadChannels(source.id, "__nerdy_catchup__", limit = 1)
        return withCatchupCategoryIfNeeded(liveCategories, catchupChannels)
    }

    /**
     * Per-source categories straight from the cache in multi-playlist mode; a source gets the
     * Catch-Up category when its cached maximum catch-up days is above zero, with null counting as
     * 0. An unknown source or one with live TV off gives an empty list; in single-source mode
     * sourceId is ignored.
     */
    override suspend fun cachedCategoriesForSource(sourceId: String): List<LiveCategory> =
        withContext(Dispatchers.IO) {
            if (!isMultiPlaylistEnabled()) return@withContext cachedCategories()
            val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
                ?.takeIf { it.contentSelection.liveTv } ?: return@withContext emptyList()
            val liveCategories  = cacheStore.loadCategories(source.id)
            val maxCatchupDays  = cacheStore.maxCatchupDays(source.id)
            if ((maxCatchupDays ?: 0) > 0) {
                liveCategories.filter { it.id != "__nerdy_catchup__" } +
                    LiveCategory("__nerdy_catchup__", "Catch-Up", -2147483598)
            } else {
                liveCategories
            }
        }

    override suspend fun cachedChannelCount(sourceId: String): Int =
        withContext(Dispatchers.IO) { cacheStore.channelCount(sourceId) }

    /**
     * Counting and paging are handed to helper objects that take this repository; both run on the
     * IO dispatcher.
     */
    override suspend fun cachedChannelCountForSource(sourceId: String, categoryId: String): Int =
        withContext(Dispatchers.IO) {
            CachedChannelCountForSource(categoryId, this@DefaultLiveTvRepository, sourceId)()
        }

    override suspend fun cachedChannelPageForSource(
        sourceId: String, categoryId: String, page: Int, pageSize: Int,
    ): List<Channel> = withContext(Dispatchers.IO) {
        CachedChannelPageForSource(this@DefaultLiveTvRepository, pageSize, categoryId, sourceId, page)()
    }

    /**
     * Reads cached channels for a category. The catch-up id reads the stored catch-up channels of
     * every bounded-read source and, in multi-playlist mode, passes them through projectForSource
     * with the source id. Single-source reads go straight to the cache for that category;
     * multi-playlist reads answer from the in-memory projection after loading missing catalogs.
     */
    override suspend fun cachedChannels(categoryId: String?): List<Channel> {

        if (categoryId == "__nerdy_catchup__") {
            return withContext(Dispatchers.IO) {
            activeLiveSourcesForBoundedRead().flatMap { source ->
                    val channels = uniqueM3uChannels(source, cacheStore.loadChannels(source.id, "__nerdy_catchup__"))
                    Log.i("NerdyLiveTvRepository", "catchup_cache_read sourceId=${source.id} channels=${channels.size}")
                    if (isMultiPlaylistEnabled()) channels.map { it.projectForSource(source.id) } else channels
                }
            }
        }
        if (!isMultiPlaylistEnabled()) {
            val source  = xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv }
                ?: return emptyList()
            val raw     = uniqueM3uChannels(
                source,
                cacheStore.loadChannels(source.id, categoryId.takeIf { it != "__nerdy_catchup__" }),
            )
            return when (categoryId) {
                "__nerdy_catchup__"   -> raw.filter { it.catchup != null }
                else                  -> raw
            }
        }
        // Loads missing catalogs first, so allChannels and the category lookup cover every active
        // source.
        val catalogs = activeMultiPlaylistCatalogs()
        return when (categoryId) {
            null -> allChannels.value
            "__nerdy_catchup__" -> allChannels.value.filter { it.catchup != null }
            else -> channelsForMultiPlaylistCategory(categoryId, catalogs)
        }
    }

    override suspend fun cachedChannelsByIds(channelIds: Set<String>): List<Channel> =
        withContext(Dispatchers.IO) {
            cachedChannelsByIdsBody(channelIds)
        }

    /**
     * In single-source mode sourceId is ignored and cachedChannels answers; otherwise an unknown
     * source or one with live TV off gives an empty list.
     */
    override suspend fun cachedChannelsForSource(sourceId: String, categoryId: String?): List<Channel> =
        withContext(Dispatchers.IO) {
            if (!isMultiPlaylistEnabled()) {
                return@withContext cachedChannels(categoryId)
            }
            val source = xtreamRepository.sources.value.firstOrNull { it.id == sourceId }
            if (source == null || !source.contentSelection.liveTv) {
                return@withContext emptyList()
            }
            // The catch-up pseudo category is not stored; it is filtered from all of the source's channels.
            val persistedChannels = cacheStore.loadChannels(
                source.id,
                if (categoryId != "__nerdy_catchup__") categoryId else null,
            )
            val sourceChannels = uniqueM3uChannels(source, persistedChannels)
            if (categoryId == "__nerdy_catchup__") {
                sourceChannels.filter { it.catchup != null }
            } else {
                sourceChannels
            }
        }

    /**
     * Sets what the UI shows from the cache. In multi-playlist mode it records the visible
     * category and lets catalog loading republish, which happens when that category differs from
     * the published one. In single-source mode it replaces all three flows from the stored
     * catalog, writing back the uniqueM3uChannels result when it differs, and filters the visible
     * channels by category.
     */
    override suspend fun loadCached(categoryId: String?) {
        if (isMultiPlaylistEnabled()) {
            multiPlaylistVisibleCategoryId = categoryId
            activeMultiPlaylistCatalogs()
            return
        }
        val source = xtreamRepository.source.value?.takeIf { it.contentSelection.liveTv }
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
        if (cachedChannels !== persistedChannels) {
            cacheStore.saveCatalog(source.id, catalog.copy(channels = cachedChannels))
        }
        categories.value = cachedCategories
        allChannels.value = cachedChannels
        channels.value = channelsForCategory(categoryId, cachedChannels)
    }

    /**
     * Appends Catch-Up when no category with that id exists yet and at least one channel has
     * catch-up data. Example: categories [News, Sports] and one channel with catchup give [News,
     * Sports, Catch-Up]; a list that already has Catch-Up is passed through unchanged.
     */
    override fun observeCategories(): Flow<List<LiveCategory>> =
        combine(categories, allChannels) { cachedCategories, cachedChannels ->
            if (cachedCategories.any { it.id == "__nerdy_catchup__" }) {
                cachedCategories
            } else if (cachedChannels.any { it.catchup != null }) {
                cachedCategories + LiveCategory(
                    id = "__nerdy_catchup__",
                    name = "Catch-Up",
                    sortOrder = Int.MIN_VALUE + 50,
                )
            } else {
                cachedCategories
            }
        }

    /**
     * Returns the shared visible-channel flow; which category it holds is set through loadCached
     * and the refresh paths.
     */
    override fun observeChannels(categoryId: String?): Flow<List<Channel>> =
        channels.asStateFlow()

    override fun observeAllChannels(): Flow<List<Channel>> =
        allChannels.asStateFlow()

    override fun observePlaylistCategorySections(): Flow<List<MultiPlaylistCategorySection>> =
        playlistCategorySections.asStateFlow()

    override suspend fun createPlaybackRequest(channel: Channel): Result<PlaybackRequest> =
        createPlaybackRequestBody(channel)

    override suspend fun createCatchupPlaybackRequest(
        channel: Channel,
        program: EpgProgram,
        startOffsetMillis: Long,
    ): Result<PlaybackRequest> =
        createCatchupPlaybackRequestBody(channel, program, startOffsetMillis)

    /**
     * Largest cached catch-up day count among the bounded-read sources; sources without a value
     * are skipped, and null means none had one.
     */
    override suspend fun maxCachedCatchupDays(): Int? =
        withContext(Dispatchers.IO) {
            activeLiveSourcesForBoundedRead()
                .mapNotNull { cacheStore.maxCatchupDays(it.id) }
                .maxOrNull()
        }


    /**
     * Runs a live refresh with at most one job in flight. A call for the category already being
     * refreshed waits for that job and returns; a call for another category waits, loops until no
     * job is active, then starts its own. The job runs in repositoryScope, so a cancelled caller
     * stops waiting but the refresh goes on.
     */
    override suspend fun refresh(selectedCategoryId: String?) {
        // Wait for (or join) any refresh that is already running before starting a new one.
        while (true) {
            val pending = refreshMutex.withLock {
                val job = activeRefreshJob
                if (job?.isActive == true) {
                    Pair(activeRefreshCategoryId, job)
                } else {
                    null
                }
            } ?: break
            val activeCategoryId = pending.first
            val job = pending.second
            // Same category: the running job already covers this request, so the caller only waits
            // for it.
            if (activeCategoryId == selectedCategoryId) {
                Log.i(
                    "NerdyLiveTvRepository",
                    "live_refresh_coalesced category=${selectedCategoryId ?: "all"}"
                )
                job.join()
                return
            }
            Log.i(
                "NerdyLiveTvRepository",
                "live_refresh_waiting activeCategory=${activeCategoryId ?: "all"} " +
                    "requestedCategory=${selectedCategoryId ?: "all"}"
            )
            // After waiting, the loop checks again, since another caller may have started a job
            // meanwhile.
            job.join()
        }

        val job = refreshMutex.withLock {
            // A job started by another caller between the loop and this lock is reused instead of
            // launching a second one; in that case the existing job's category stays recorded.
            activeRefreshJob?.takeIf { it.isActive } ?: repositoryScope.launch {
                refreshInternal(
                    providerLiveCategoryId(selectedCategoryId)
                    )
                }.also { startedJob ->
                    activeRefreshCategoryId = selectedCategoryId
                    activeRefreshJob = startedJob
                }
        }
        try {
            job.join()
            // After a catch-up refresh the catch-up view is reloaded from the cache into the
            // published flows.
            if (selectedCategoryId == "__nerdy_catchup__") {
                loadCached(selectedCategoryId)
            }
        } finally {
            // Clears the slot only if it still holds this job, so a newer job started meanwhile
            // stays tracked.
            refreshMutex.withLock {
                if (activeRefreshJob === job) {
                    activeRefreshJob = null
                    activeRefreshCategoryId = null
                }
            }
        }
    }

    /**
     * In multi-playlist mode this skips refresh's job coalescing and runs the playlist refresh in
     * the caller's coroutine.
     */
    override suspend fun refreshForSource(sourceId: String?, selectedCategoryId: String?) {
        if (!isMultiPlaylistEnabled()) {
            refresh(selectedCategoryId)
            return
        }
        refreshMultiPlaylistInternal(selectedCategoryId, sourceId)
    }

    /**
     * Frees the in-memory multi-playlist catalogs but keeps the navigation sections and the
     * category list, which the log reports. Every published marker is reset and the dirty flag
     * set, so the next catalog load rebuilds the whole projection. Holding the load mutex first
     * means no catalog load is running while the map is cleared.
     */
    override suspend fun releaseInactiveGuideCatalog() {
        if (!isMultiPlaylistEnabled()) return
        multiPlaylistLoadMutex.withLock {
            multiPlaylistCatalogMutex.withLock {
                multiPlaylistCatalogsBySourceId.clear()
                publishedMultiPlaylistSourceOrder = emptyList()
                publishedMultiPlaylistVisibleCategoryId = null
                multiPlaylistVisibleCategoryId = null
                multiPlaylistProjectionDirty = true
            }
            channels.value = emptyList()
            allChannels.value = emptyList()
            cacheStore.releaseMemoryExcept(emptySet())
            Log.i(
                "NerdyLiveTvRepository",
                "inactive_guide_catalog_released navigationSources=${
                    playlistCategorySections.value.size
                } categories=${categories.value.size}"
            )
        }
    }

    override suspend fun searchCachedChannels(query: String, limit: Int): List<Channel> =
        withContext(Dispatchers.IO) {
            searchCachedChannelsBody(limit = limit, query = query)
        }

    /**
     * Example: 'Café & Friends (2019)!' gives normalized 'cafe friends', compact 'cafefriends' and
     * tokens {cafe, friends}; one-letter words are left out of the tokens, and a title written
     * only in non-Latin letters normalizes to blank.
     */
    private fun catchupComparableTitle(title: String): CatchupComparableTitle {
        // Drops release years, diacritics and punctuation so titles from different guides compare equal.
        val withoutYear = Regex("\\((19|20)\\d{2}\\)").replace(title, " ")
        val withoutMarks = Regex("\\p{Mn}+").replace(Normalizer.normalize(withoutYear, Normalizer.Form.NFD), "")
        val lettersAndDigits = Regex("[^a-z0-9]+").replace(withoutMarks.lowercase(Locale.US).replace('&', ' '), " ")
        val normalized = Regex("\\s+").replace(lettersAndDigits.trim(), " ")
        val compact = normalized.replace(" ", "")
        val tokens = normalized.split(' ').filter { it.length >= 2 }.toSet()
        return CatchupComparableTitle(normalized, compact, tokens)
    }

    /**
     * Example: 'channel1.uk' gives 'uk'; parts are checked from the right, so the first known code
     * from the end wins, and an id with no known code gives null.
     */
    private fun catchupCountryCode(epgChannelId: String): String? {
        // The country code is usually the last dot-separated part of the EPG channel id.
        return epgChannelId.split('.')
            .asReversed()
            .map { it.trim().lowercase(Locale.US) }
            .firstOrNull { CATCHUP_TIME_ZONE_BY_COUNTRY.containsKey(it) }
    }

    /**
     * Collapses whitespace and caps log titles at 96 characters.
     */
    private fun String.catchupLogLabel(): String {
        return Regex("\\s+").replace(this, " ").trim().take(CATCHUP_LOG_TITLE_MAX_CHARS)
    }

    /**
     * Time zones to try for a catch-up archive, in this order: the country's archive-primary zone,
     * the country's own zone, UTC, the device default, then the server zone when it is given and
     * is neither blank nor 'null'. Duplicate ids are dropped, keeping the first. Example:
     * epgChannelId 'news.uk' on a device set to Europe/London gives Europe/Paris, Europe/London,
     * UTC.
     */
    internal fun catchupPlaybackTimeZones(channel: Channel, serverTimeZone: String?): List<TimeZone> {
        return buildList {
            val countryCode = channel.epgChannelId?.let { catchupCountryCode(it) }
            countryCode?.let { CATCHUP_ARCHIVE_PRIMARY_TIME_ZONE_BY_COUNTRY[it] }
                ?.let { TimeZone.getTimeZone(it) }
                ?.let { add(it) }
            countryCode?.let { CATCHUP_TIME_ZONE_BY_COUNTRY[it] }
                ?.let { TimeZone.getTimeZone(it) }
                ?.let { add(it) }
            add(TimeZone.getTimeZone("UTC"))
            add(TimeZone.getDefault())
            serverTimeZone?.trim()
                ?.takeIf { !it.isBlank() && !it.equals("null", ignoreCase = true) }
                ?.let { add(TimeZone.getTimeZone(it)) }
        }.distinctBy { it.id }
    }

    /**
     * The label is the zone id, '=', then the start as year-month-day, a colon and hour-minute
     * joined by a hyphen, in that zone's local time.
     */
    internal fun catchupStartLabel(zone: TimeZone, startEpochMillis: Long): String {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
        format.timeZone = zone
        return "${zone.id}=${format.format(Date(startEpochMillis))}"
    }

    /**
     * Builds timeshift URLs for every extension and time zone pair, extensions first. The channel
     * extension is normalized and defaults to ts, and any other extension is followed by ts as a
     * second try. Example: extension 'mkv' with zones [Paris, UTC] gives mkv-Paris, mkv-UTC,
     * ts-Paris, ts-UTC, with duplicate URLs dropped.
     */
    @Throws(UnsupportedEncodingException::class, URISyntaxException::class)
    internal fun catchupStreamUrlCandidates(
        serverUrl: String,
        username: String,
        password: String,
        durationMinutes: Int,
        extension: String?,
        startEpochMillis: Long,
        streamId: Int,
        timeZones: List<TimeZone>,
    ): List<String> {
        val primaryExtension = normalizedStreamExtension(extension) ?: "ts"
        val extensions = buildList {
            add(primaryExtension)
            if (primaryExtension != "ts") add("ts")
        }.distinct()
        return buildList {
            for (candidateExtension in extensions) {
                for (zone in timeZones) {
                    add(
                        XtreamEndpointBuilder.timeshiftStreamUrl(
                            serverUrl,
                            username,
                            password,
                            durationMinutes,
                            startEpochMillis,
                            streamId,
                            candidateExtension,
                            zone,
                        ).toString(),
                    )
                }
            }
        }.distinct()
    }

    private fun catchupTitleScore(expected: CatchupComparableTitle, candidate: CatchupComparableTitle): Int {
        // Higher scores mean a stricter match between the guide title and the provider listing title.
        return when {
            candidate.normalized == expected.normalized -> 1000
            candidate.compact == expected.compact && !expected.compact.isBlank() -> 950
            candidate.tokens.containsAll(expected.tokens) && expected.tokens.isNotEmpty() -> 850
            !candidate.normalized.isBlank() &&
                (candidate.normalized.contains(expected.normalized) || expected.normalized.contains(candidate.normalized)) -> 700
            else -> 0
        }
    }

    /**
     * Multi-playlist behaviour needs both the constructor flag and the user setting; with either
     * one off, methods that check this take their single-source path.
     */
    internal fun isMultiPlaylistEnabled(): Boolean {
        return multiPlaylistEnabled && xtreamRepository.multiPlaylistEnabled.value
    }

    /**
     * Forms of a title used for comparison: the normalized text, the same text without spaces, and
     * its words of two or more characters.
     */
    data class CatchupComparableTitle(
        val normalized: String,
        val compact: String,
        val tokens: Set<String>,
    )

    /**
     * Archive window chosen for catch-up playback, with the provider's archive start label when a
     * listing matched; alignmentReason is cached_epg or provider_epg_title here.
     */
    data class CatchupPlaybackWindow(
        val startEpochMillis: Long,
        val endEpochMillis: Long,
        val archiveStartLabel: String?,
        val alignmentReason: String,
    )

    private companion object {
        const val TAG = "NerdyLiveTvRepository"
        const val LIVE_SEARCH_RESULT_LIMIT = 256
        const val DEFAULT_STREAM_EXTENSION = "ts"
        const val CATCHUP_PROVIDER_EPG_MAX_TITLE_MATCH_DELTA_MINUTES = 18L * 60L
        const val CATCHUP_PROVIDER_EPG_MAX_OVERLAP_SCORE_MINUTES = 3L * 60L
        const val CATCHUP_PROVIDER_EPG_TIMEOUT_MILLIS = 3_500L
        const val MILLIS_PER_MINUTE = 60_000L
        const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

        // Minimum usable catchup window length.
        const val MIN_CATCHUP_DURATION_MILLIS = 60_000L

        const val CATCHUP_END_BUFFER_MILLIS = 10L * 60L * 1000L
        const val CATCHUP_LOG_TITLE_MAX_CHARS = 96

        /**
         * Country codes as they appear at the end of EPG channel ids, mapped to zone ids; a key
         * here is what catchupCountryCode accepts.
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
