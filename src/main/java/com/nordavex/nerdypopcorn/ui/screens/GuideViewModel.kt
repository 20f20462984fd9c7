/*
 * Keeps the live TV guide's screen state and decides which programmes are loaded for it. In init,
 * repository flows for categories, channels, favourites, watch counts, settings, playlists,
 * quality badges and EPG refresh state are combined and fed into _uiState and the channel browser
 * catalog. User input such as focus moves, paging, window shifts, category selection and guide
 * opening becomes GuideUiState transforms, mostly pure functions in the companion object, applied
 * atomically with update, updateAndGet or compareAndSet. Many changes then call
 * updateProgramQuery, which pushes a new GuideProgramQuery into programQuery, where
 * transformLatest keeps only the newest load. A guide-open or warm-up request that arrives before
 * channels are loaded is parked in the pendingWarmup fields until applyPendingGuideWarmup or
 * prewarmInactiveGuideCategory can place it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.javaHeapAdmissionPressure
import com.nordavex.nerdypopcorn.data.launchSettingsWrite
import com.nordavex.nerdypopcorn.data.middlewareSourceKey
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistOrganizationForSource
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistSourceIds
import com.nordavex.nerdypopcorn.navigation.GuideNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.GuideDensity
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.asGuideChannelSort
import com.nordavex.nerdypopcorn.settings.withChannelSortingOverride
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * One tag shared by the warm-up, positioning, category, catalog and EPG render log lines, so they
 * can be filtered together.
 */
private const val GuideWarmupLogTag = "NerdyGuideWarmup"

/** Upstream guide inputs settle for this long before the channel browser catalog is rebuilt. */
internal const val GUIDE_INPUT_DEBOUNCE_MILLIS = 350L

/**
 * One half-hour column of the guide: 30 × 60,000 = 1,800,000 ms. shiftWindowState multiplies it by
 * the step count, so −2 steps moves the window start back 3,600,000 ms.
 */
private const val GUIDE_SLOT_LENGTH_MILLIS = 30 * 60_000L

/** Program map buckets kept across queries while a refresh runs; older buckets are dropped first. */
private const val MAX_RETAINED_GUIDE_PROGRAM_BUCKETS = 400

/**
 * Pairs a programme with the channel it belongs to, so both travel as one value.
 */
data class GuideProgramDetails(
    val program: EpgProgram,
    val channel: Channel,
)

/**
 * The device profile defaults to Standard; its lowRamModeEnabled flag picks the projection cache
 * and warm-up budgets and the viewport size (12 or 20 rows), and the profile's guideEpgQuery
 * values shape every channel band and time span that is queried.
 */
class GuideViewModel(
    internal val liveTvRepository: LiveTvRepository,
    internal val epgRepository: EpgRepository,
    internal val settingsRepository: SettingsRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    internal val xtreamRepository: XtreamRepository,
    private val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard,
    private val liveQualityBadgeRepository: LiveQualityBadgeRepository,
) : ViewModel() {
    /**
     * Written from the main thread and from jobs on Dispatchers.Default, so every write goes
     * through update, updateAndGet or compareAndSet; those lambdas may run more than once under
     * contention and must stay free of one-shot side effects.
     */
    internal val _uiState = MutableStateFlow(GuideUiState())
    val uiState: StateFlow<GuideUiState> = _uiState.asStateFlow()
    /**
     * Starts Empty and is set back to Empty by releaseLiveChannelBrowserCatalogForVod; the warm-up
     * collector started in init rebuilds it from debounced inputs.
     */
    internal val _liveChannelBrowserCatalog = MutableStateFlow(PreparedLiveChannelBrowserCatalog.Empty)
    val liveChannelBrowserCatalog: StateFlow<PreparedLiveChannelBrowserCatalog> =
        _liveChannelBrowserCatalog.asStateFlow()
    /**
     * Programme maps per category, keyed through recentProgramsKey, where null (all channels)
     * becomes "". Every read and write is synchronized on the map itself because prefetch and
     * warm-up jobs touch it from background threads; it is cleared whenever the heap is under
     * pressure.
     */
    private val recentProgramsByCategory = GuideViewModelRecentProgramsByCategoryClosure()
    /**
     * The (channelId, guideOpenVersion) pair of the running guide-open hydration job; a repeated
     * positionForGuideOpen with the same pair is ignored while that job is still active.
     */
    private var guideOpenHydrationTarget: Pair<String, Long>? = null
    /**
     * Pending warm-up, set by warmGuideForChannel and positionForGuideOpen and cleared once focus
     * has landed on the channel or a navigation snapshot is restored. An open version of 0 marks a
     * plain warm-up with no guide-open positioning to finish.
     */
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion = 0L
    private var guideScrollSettleJob: Job? = null
    /**
     * Only one query update is pending at a time: each updateProgramQuery cancels the previous
     * job, so a burst of calls ends in the last one.
     */
    private var programQueryUpdateJob: Job? = null
    /**
     * Rows last reported by the list. While null, epgQueryChannels anchors the band on the focused
     * row; it is reset whenever focus jumps, such as on a category change, guide open, snapshot
     * restore or focusChannelById.
     */
    internal var visibleChannelRange: IntRange? = null

    /**
     * Volatile because it is written and read from different coroutines. It is cleared right
     * before updateProgramQuery when an EPG refresh ends, so the window is queried again.
     */
    @Volatile
    internal var lastCompletedProgramQuery: GuideProgramQuery? = null
    /**
     * Property initializers run in declaration order, so currentProgramQuery reads the already
     * initialised _uiState and visibleChannelRange here; moving this line above them would read
     * fields that are not set yet.
     */
    internal val programQuery = MutableStateFlow(currentProgramQuery())
    /**
     * Long.MIN_VALUE means nothing has been logged yet, so the first heap-pressure release is
     * always logged.
     */
    private var lastGuideMemoryReleaseLogAtMillis = Long.MIN_VALUE

    /**
     * Joined key of the last guide_epg_render log line; an identical key suppresses the next line.
     */
    private var lastGuideDataLogKey: String? = null

    /**
     * Set when a query update arrives during fast scrolling; the scroll-settle job runs it once
     * the flag is cleared.
     */
    private var programQueryDeferredUntilScrollSettle = false

    /**
     * The channel catalog scope last applied, compared by
     * shouldIgnoreStaleGuideCatalogScopeEmission and shouldRetainCompleteGuideChannelCatalog
     * against each incoming emission.
     */
    internal var lastGuideChannelCatalogScope: GuideChannelCatalogScope? = null

    /**
     * Each of the job fields below holds the latest job of one kind, so a new request cancels work
     * started for an older one.
     */
    private var guideCatalogHydrationJob: Job? = null

    private var guideOpenHydrationJob: Job? = null

    private var guideCategoryProjectionWarmupJob: Job? = null

    private var categoryProgramPrefetchJob: Job? = null

    private var channelProjectionUpdateJob: Job? = null

    private var categorySelectionJob: Job? = null

    /**
     * Budget is 3 entries and 2,000 channel references in low-RAM mode, otherwise 8 entries and
     * 8,000.
     */
    internal val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache(
        guideCategoryProjectionCacheBudget(deviceCapabilityProfile.lowRamModeEnabled),
    )

    /**
     * Bumped by every readGuideChannelCatalog call; a read whose number is no longer the latest
     * drops its result.
     */
    private val catalogReadGeneration = AtomicLong()

    /**
     * Under heap pressure, remote-input transforms run in launched coroutines; this mutex makes
     * them update the state one at a time.
     */
    private val pressuredGuideInteractionMutex = Mutex()

    init {
        viewModelScope.launch {
            // The five inputs that decide the channel browser catalog, with favourites reduced to
            // a set of ids; distinctUntilChanged drops emissions that rebuild an equal value.
            val baseInputs = combine(
                liveTvRepository.observeCategories(),
                liveTvRepository.observeAllChannels(),
                channelLibraryRepository.favoriteChannels,
                channelLibraryRepository.liveChannelWatchCounts,
                settingsRepository.settings,
            ) { categories, channels, favorites, watchCounts, settings ->
                LiveChannelBrowserPrewarmBase(
                    categories,
                    channels,
                    favorites.mapTo(HashSet(), Channel::id),
                    watchCounts,
                    settings,
                )
            }.distinctUntilChanged()
            // Rapid upstream changes are debounced by GUIDE_INPUT_DEBOUNCE_MILLIS, and identical
            // combined values are dropped, so the browser catalog is rebuilt once per quiet period,
            // not once per emission.
            combine(
                baseInputs,
                liveTvRepository.observePlaylistCategorySections(),
                xtreamRepository.source,
            ) { base, sections, source -> LiveChannelBrowserPrewarmInput(base, sections, source?.id) }
                .distinctUntilChanged()
                .debounce(GUIDE_INPUT_DEBOUNCE_MILLIS)
                .collect(LiveChannelBrowserWarmupCollector<Unit>(this@GuideViewModel))
        }
        // Pairs the loaded flag with the current source and passes every pair to the collector.
        viewModelScope.launch {
            combine(
                xtreamRepository.sourceLoaded,
                xtreamRepository.source,
            ) { loaded, source -> loaded to source }
                .collect(GuideViewModelClosure2x2(this@GuideViewModel))
        }
        // Channel catalog inputs: all channels together with the current source, all sources,
        // active playlist ids and the multi-playlist flag, merged by guideCatalogs.
        viewModelScope.launch {
            val guideCatalogs = combine(
                liveTvRepository.observeAllChannels(),
                xtreamRepository.source,
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                ::guideCatalogs,
            )
            // The catalog is combined with whether guide data is active, with duplicate activity
            // values dropped, so a change in either reaches the collector.
            combine(
                guideCatalogs,
                GuideDataActiveFlow(_uiState).distinctUntilChanged(),
                GuideViewModelClosure3x2(),
            ).collect(GuideViewModelClosure3x3(this@GuideViewModel))
        }
        // Favourites and watch counts also have their own collectors, separate from the browser
        // pipeline above, which reacts to them only after its debounce.
        viewModelScope.launch {
            channelLibraryRepository.favoriteChannels.collect(FavoriteChannelsCollector(this@GuideViewModel))
        }
        viewModelScope.launch {
            channelLibraryRepository.liveChannelWatchCounts.collect(WatchCountsCollector(this@GuideViewModel))
        }
        viewModelScope.launch {
            // The badge store is awaited before its flow is combined, so the first selection runs
            // against loaded badges.
            liveQualityBadgeRepository.ensureLoaded()
            combine(
                xtreamRepository.source,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                liveQualityBadgeRepository.badges,
                ::selectLiveQualityBadges,
            ).collect(BadgesCollector(this@GuideViewModel))
        }
        // Categories combined with a value derived from _uiState; duplicates of that value are
        // dropped before combine.
        viewModelScope.launch {
            combine(
                liveTvRepository.observeCategories(),
                GuideViewModelInvokeSuspendInlinedMapClosure7x1(_uiState).distinctUntilChanged(),
                GuideViewModelClosure7x2(),
            ).collect(GuideViewModelClosure7x3(this@GuideViewModel))
        }
        // Settings combined with the playlist selection, so guide settings are recomputed when
        // either changes.
        viewModelScope.launch {
            combine(
                settingsRepository.settings,
                xtreamRepository.source,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                GuideViewModelClosure8x1(),
            ).collect(GuideViewModelClosure8x2(this@GuideViewModel))
        }
        viewModelScope.launch {
            // Only the latest program query is loaded; a newer query cancels the previous one.
            programQuery
                .transformLatest(GuideViewModelInvokeSuspendInlinedFlatMapLatestClosure9x1(this@GuideViewModel))
                .collect(GuideViewModelClosure9x2(this@GuideViewModel))
        }
        // Only transitions of isRefreshing pass distinctUntilChanged. collectLatest cancels the
        // 250 ms wait if a new refresh starts within it, so the re-query runs only after a refresh
        // that stays finished.
        viewModelScope.launch {
            epgRepository.refreshState
                .map { state -> state.isRefreshing }
                .distinctUntilChanged()
                .collectLatest { refreshing ->
                    // When a refresh ends, the window is queried again once the cache has settled,
                    // so programmes written by the refresh replace the placeholders.
                    if (!refreshing) {
                        delay(250L)
                        lastCompletedProgramQuery = null
                        updateProgramQuery()
                    }
                }
        }
        viewModelScope.launch {
            // The full refresh state, not only the flag above, is forwarded to a second collector.
            epgRepository.refreshState.collect(EpgRefreshStateCollector<Unit>(this@GuideViewModel))
        }
    }

    /**
     * Called before vertical moves and paging. Each call restarts the 220 ms timer, so with a key
     * held at 100 ms repeat the flag stays true and the deferred query runs once, 220 ms after the
     * last press.
     */
    private fun markGuideScrollActivity() {
        // The flag is written only when it changes, to avoid emitting an identical state on every
        // key repeat.
        if (!_uiState.value.isGuideFastScrolling) {
            _uiState.update { state -> state.copy(isGuideFastScrolling = true) }
        }
        guideScrollSettleJob?.cancel()
        // Scrolling counts as settled once no new activity arrives for 220 ms.
        guideScrollSettleJob = viewModelScope.launch {
            delay(220)
            _uiState.update { state ->
                if (state.isGuideFastScrolling) {
                    state.copy(isGuideFastScrolling = false)
                } else {
                    state
                }
            }
            flushDeferredProgramQuery()
        }
    }

    /**
     * Runs the query that was held back during fast scrolling, at most once per deferral.
     */
    private fun flushDeferredProgramQuery() {
        if (!programQueryDeferredUntilScrollSettle) return
        programQueryDeferredUntilScrollSettle = false
        updateProgramQuery()
    }

    /**
     * An inactive guide yields a query with no channel ids but the state's window, so no
     * programmes are requested while the guide is hidden.
     */
    internal fun currentProgramQuery(
        state: GuideUiState = _uiState.value,
        range: IntRange? = visibleChannelRange,
    ): GuideProgramQuery {
        if (!state.guideDataActive) {
            return GuideProgramQuery(
                state.source?.id,
                emptyList(),
                state.windowStartEpochMillis,
                state.windowEndEpochMillis,
            )
        }
        // The channel band and time span both come from the device profile, and the span is wider
        // than the visible window (see epgQueryTimeWindow).
        val channels = epgQueryChannels(state, range, deviceCapabilityProfile)
        val (windowStart, windowEnd) = epgQueryTimeWindow(state, deviceCapabilityProfile)
        return GuideProgramQuery(
            state.source?.id,
            if (state.epgCacheUsesChannelIds) {
                channels.flatMap { channel -> cacheOptimizedEpgLookupIds(channel) }.distinct()
            } else {
                channels.flatMap { channel -> epgLookupIds(channel) }.distinct()
            },
            windowStart,
            windowEnd,
        )
    }

    // Current source id together with the playlist ids whose live catalogs are read.
    private fun catalogReadScope(): Pair<String?, List<String>> {
        val sourceId = xtreamRepository.source.value?.id
        // The ids are sorted so two scopes built at different times compare equal when they hold
        // the same playlists in another order; readGuideChannelCatalog relies on that equality.
        val playlistIds = if (xtreamRepository.multiPlaylistEnabled.value) {
            xtreamRepository.sources.value
                .filter { source ->
                    xtreamRepository.activePlaylistIds.value.contains(source.id) &&
                        source.contentSelection.liveTv
                }
                .map { source -> source.id }
                .sorted()
        } else {
            listOfNotNull(xtreamRepository.source.value?.id)
        }
        return sourceId to playlistIds
    }

    /**
     * Reads the pending fields once at the start, so values replaced while it runs are judged by
     * the later check against pendingWarmupChannelId.
     */
    internal suspend fun applyPendingGuideWarmup(): Boolean = withContext(Dispatchers.Default) {
        val channelId = pendingWarmupChannelId ?: return@withContext false
        val context = pendingWarmupGuideContext
        val openVersion = pendingWarmupGuideOpenVersion
        var applied = false
        _uiState.update { state ->
            if (state.channels.isEmpty()) return@update state
            val favoriteChannels = channelLibraryRepository.favoriteChannels.value
            // The existing projection is kept only if favourites are unchanged; otherwise null
            // forces withCachedChannelProjection to rebuild it later.
            val channelProjection = if (state.favoriteChannels == channelLibraryRepository.favoriteChannels.value) {
                state.channelProjection
            } else {
                null
            }
            val warmedState = state.copy(
                favoriteChannels = favoriteChannels,
                windowStartEpochMillis = roundedCurrentHalfHour(),
                timelineAnchoredToNow = true,
                channelProjection = channelProjection,
            ).focusedOnChannel(channelId, context)
            // focusedOnChannel can land on another channel when the id is not in the catalog; then
            // the state is left untouched and the warm-up is not marked as applied.
            if (warmedState.focusedChannel?.id != channelId) {
                return@update state
            }
            applied = true
            // A positive version comes from positionForGuideOpen: guide data is switched on and
            // the positioned version raised with maxOf, so it never goes back.
            if (openVersion > 0L) {
                warmedState.copy(
                    guideDataActive = true,
                    positionedGuideOpenVersion = maxOf(
                        warmedState.positionedGuideOpenVersion,
                        openVersion,
                    ),
                )
            } else {
                // Keep the guide data activity the state had before focusing the channel.
                warmedState.copy(guideDataActive = state.guideDataActive)
            }
        }

        // Cleared only if no newer warm-up replaced the pending channel while this one ran.
        if (applied && pendingWarmupChannelId == channelId) {
            pendingWarmupChannelId = null
            pendingWarmupGuideContext = null
            pendingWarmupGuideOpenVersion = 0L
            val state = _uiState.value
            Log.d(
                GuideWarmupLogTag,
                "warmGuideForChannel channelId=$channelId selectedCategory=${state.selectedCategoryId ?: "all"}" +
                    " row=${state.focusedRowIndex} channels=${state.channels.size}" +
                    " positionedVersion=${state.positionedGuideOpenVersion}",
            )
            // A plain warm-up (version 0) launches a follow-up job for the channel; a guide open
            // leaves the rest to positionForGuideOpen.
            if (openVersion == 0L) {
                viewModelScope.launch(
                    Dispatchers.Default,
                    block = GuideViewModelApplyPendingGuideWarmupClosure2x2(this@GuideViewModel, channelId),
                )
            }
        }
        applied
    }

    /**
     * The mode is chosen in this order: no programmes is "placeholders" even while cached or
     * refreshing, then "cache", then a refresh in progress, else a fresh store.
     */
    internal fun logGuideDataMode(programs: List<EpgProgram>) {
        val state = _uiState.value
        val mode = when {
            programs.isEmpty() -> "placeholders"
            state.usingCachedEpgData -> "cache"
            state.isRefreshing -> "partial_or_cached_during_refresh"
            else -> "fresh_cache_store"
        }
        // The key joins source, mode, visible channel count, programme count and window bounds
        // with "|", for example "src1|cache|40|312|…", so only a change in one of these logs
        // again.
        val logKey = listOf(
            state.source?.id ?: "",
            mode,
            state.visibleChannels.size.toString(),
            programs.size.toString(),
            state.windowStartEpochMillis.toString(),
            state.windowEndEpochMillis.toString(),
        ).joinToString("|")
        // Only log when something relevant changed since the last entry.
        if (logKey == lastGuideDataLogKey) return
        lastGuideDataLogKey = logKey
        Log.i(
            GuideWarmupLogTag,
            "guide_epg_render mode=$mode source=${state.source?.id ?: "none"}" +
                " visibleChannels=${state.visibleChannels.size} programs=${programs.size}" +
                " visibleWindow=${state.windowStartEpochMillis}-${state.windowEndEpochMillis}" +
                " refreshing=${state.isRefreshing} cached=${state.usingCachedEpgData}",
        )
    }

    /**
     * Loads one snapshot of the programmes around the focused row, via first() on the observed
     * flow, before the fullscreen guide opens, and stores it for the category even if the state
     * has moved on.
     */
    internal suspend fun prefetchFullscreenGuidePrograms(channelId: String) {
        val state = _uiState.value
        val query = viewportProgramQuery(state)
        if (query.channelIds.isEmpty()) return
        val programs = epgRepository.observePrograms(
            sourceId = query.sourceId,
            channelIds = query.channelIds,
            fromEpochMillis = query.fromEpochMillis,
            toEpochMillis = query.toEpochMillis,
        ).first()
        // retainExisting is false, so the map holds only this viewport's channels.
        val bounded = boundedGuideProgramMap(emptyMap(), programs, query, false)
        retainRecentPrograms(state.selectedCategoryId, bounded, "fullscreen_guide_prefetch")
        // Only apply the programs if the user is still on the same category and channel.
        _uiState.update { current ->
            if (
                current.selectedCategoryId != state.selectedCategoryId ||
                current.focusedChannel?.id != channelId
            ) {
                current
            } else {
                // An empty map marks the EPG as confirmed empty rather than loading, so no
                // placeholder spinner stays up.
                current.copy(
                    programsByChannelId = bounded,
                    epgState = if (bounded.isEmpty()) GuideEpgState.ConfirmedEmpty else GuideEpgState.Ready,
                ).withFocusedCurrentProgram(current.focusedRowIndex)
            }
        }
        Log.i(
            GuideWarmupLogTag,
            "fullscreen_guide_epg_ready channelId=$channelId category=${state.selectedCategoryId ?: "all"} queryChannels=${query.channelIds.size} programs=${programs.size}",
        )
    }

    /**
     * Builds a guide snapshot for a channel whose category is not loaded, entirely from the local
     * cache, and applies it only if the same warm-up is still pending for the same source after
     * all suspensions.
     */
    internal suspend fun prewarmInactiveGuideCategory(
        channelId: String,
        guideContext: LiveGuideContext?,
        focusedChannelHint: Channel?,
    ) {
        val source = _uiState.value.source ?: return
        // Resolve the channel from the hint, the channel cache, or the source's active live channel.
        val focusedChannel = focusedChannelHint
            ?: withContext(Dispatchers.IO) { liveTvRepository.cachedChannelsByIds(setOf(channelId)).firstOrNull() }
            ?: channelLibraryRepository.activeLiveChannelForSource(source.id)
            ?: return
        // The channel must belong to the current source or one of its playlists; the owner's id
        // then selects the cached categories and channels below.
        val ownedChannel = focusedChannel.ownedBySourceOrNull(source.id) ?: return
        val ownerSourceId = ownedChannel.sourceId
        val focusedSourceChannel = ownedChannel.channel.projectForSource(ownerSourceId)
        // Projecting for the owner must give back the requested id; otherwise the hint or cache
        // entry is a different channel and nothing is warmed.
        if (focusedSourceChannel.id != channelId) return
        val categoryId = ownedChannel.channel.categoryId ?: return
        if (categoryId.isBlank()) return

        val cachedCategories = liveTvRepository.cachedCategoriesForSource(ownerSourceId)
        val cachedChannels = liveTvRepository.cachedChannelsForSource(
            sourceId = ownerSourceId,
            categoryId = categoryId,
        )
        // With no cached channels for the category there is nothing to show, so the cached-only
        // path gives up.
        if (cachedChannels.isEmpty()) return
        val categorySection = liveTvRepository
            .currentPlaylistCategorySections
            .firstOrNull { it.sourceId == ownerSourceId }
        val sourceName = categorySection?.sourceDisplayName

        // Prefix category names with the playlist name unless they already carry one.
        val categories = cachedCategories
            .map { category -> category.projectForSource(ownerSourceId) }
            .map { category ->
                if (sourceName != null && !category.name.contains(" \u00b7 ")) {
                    category.copy(name = "$sourceName \u00b7 ${category.name}")
                } else {
                    category
                }
            }
        val selectedChannels = cachedChannels
            .map { channel -> channel.projectForSource(ownerSourceId) }
        val focusedCategoryId = focusedSourceChannel.categoryId
        val currentState = _uiState.value

        // This snapshot only decides the query and the focused row; the state itself is rebuilt
        // from the current value inside update below.
        val warmedSnapshot = currentState.withHydratedPlaybackCategory(
            selectedChannels,
            categories,
            focusedSourceChannel,
            guideContext,
            channelLibraryRepository.favoriteChannels.value,
        )
        val query = viewportProgramQuery(warmedSnapshot)
        val programs = if (query.channelIds.isEmpty()) {
            emptyList()
        } else {
            epgRepository.observePrograms(
                sourceId = query.sourceId,
                channelIds = query.channelIds,
                fromEpochMillis = query.fromEpochMillis,
                toEpochMillis = query.toEpochMillis,
            ).first()
        }
        val bounded = boundedGuideProgramMap(emptyMap(), programs, query, false)
        retainRecentPrograms(focusedCategoryId, bounded, "inactive_category_warmup")

        // Rechecked after the cache and EPG reads: a newer warm-up or a source switch in the
        // meantime wins and this result is dropped.
        _uiState.update { current ->
            if (pendingWarmupChannelId != channelId || current.source?.id != source.id) {
                current
            } else {
                current.withHydratedPlaybackCategory(
                    selectedChannels,
                    categories,
                    focusedSourceChannel,
                    guideContext,
                    channelLibraryRepository.favoriteChannels.value,
                ).copy(
                    programsByChannelId = bounded,
                    epgState = if (bounded.isEmpty()) GuideEpgState.ConfirmedEmpty else GuideEpgState.Ready,
                    positionedGuideOpenVersion = maxOf(
                        current.positionedGuideOpenVersion,
                        pendingWarmupGuideOpenVersion,
                    ),
                ).withFocusedCurrentProgram(warmedSnapshot.focusedRowIndex)
            }
        }
        // The pending warm-up is cleared only if focus really landed on the channel, so a failed
        // placement can still be retried.
        if (pendingWarmupChannelId == channelId && _uiState.value.focusedChannel?.id == channelId) {
            pendingWarmupChannelId = null
            pendingWarmupGuideContext = null
            pendingWarmupGuideOpenVersion = 0L
        }
        Log.i(
            GuideWarmupLogTag,
            "inactive_guide_snapshot_ready sourceId=$ownerSourceId category=$categoryId channels=${selectedChannels.size} programs=${programs.size}",
        )
    }

    /**
     * Cancels the previous projection job, then transforms the state on Default. ensureActive
     * after the transform throws if this job was cancelled meanwhile, which aborts updateAndGet
     * before it stores the result; onPublished and a query update follow only a stored state.
     */
    private fun publishChannelProjection(
        onPublished: (GuideUiState) -> Unit = {},
        transform: (GuideUiState) -> GuideUiState,
    ) {
        channelProjectionUpdateJob?.cancel()
        channelProjectionUpdateJob = viewModelScope.launch(Dispatchers.Default) {
            // A superseded projection stops before it can overwrite a newer one.
            val published = _uiState.updateAndGet { state ->
                transform(state).also { ensureActive() }
            }
            onPublished(published)
            updateProgramQuery()
        }
    }

    /**
     * selectedCategoryRequestPending set to false skips the immediate query update here, leaving
     * it to the projection job's own call and to the caller.
     */
    private fun publishSelectedCategory(
        categoryId: String?,
        programsByChannelId: Map<String, List<EpgProgram>>,
        hydratedStateSnapshot: GuideUiState? = null,
        selectedCategoryRequestPending: Boolean = true,
    ) {
        publishChannelProjection(GuideViewModelPublishSelectedCategoryClosure(this)) { state ->
            selectCategoryState(this, categoryId, hydratedStateSnapshot, programsByChannelId, state)
        }
        if (selectedCategoryRequestPending) {
            // With preview programmes already shown, the query waits 1,000 ms so quick category
            // hops do not start loads; without them it starts at once.
            updateProgramQuery(if (programsByChannelId.isNotEmpty()) 1000L else 0L)
        }
    }

    /**
     * Confirms whether the cached channel catalog of the current scope is empty or unreadable.
     * Both flags are reset first so the UI shows neither verdict while the read runs.
     */
    internal suspend fun readGuideChannelCatalog() {
        val scope = catalogReadScope()
        // Skips the read when there is no playlist in scope or the source has not finished
        // loading.
        if (scope.second.isEmpty() || !xtreamRepository.sourceLoaded.value) return
        val generation = catalogReadGeneration.incrementAndGet()
        _uiState.update { it.copy(emptyChannelCatalogConfirmed = false, channelCatalogReadFailed = false) }
        try {
            // The cache is loaded first and then the first emission of all channels is taken as
            // the result.
            liveTvRepository.loadCached(null)
            val channels = liveTvRepository.observeAllChannels().first()
            val empty = channels.isEmpty()
            // Results of an outdated read or a switched source are dropped.
            if (generation == catalogReadGeneration.get() && scope == catalogReadScope()) {
                _uiState.update { state ->
                    if (state.guideDataActive && state.source?.id == scope.first) {
                        state.copy(emptyChannelCatalogConfirmed = empty, channelCatalogReadFailed = false)
                    } else {
                        state
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (generation == catalogReadGeneration.get() && scope == catalogReadScope()) {
                _uiState.update { state ->
                    if (state.guideDataActive) {
                        state.copy(emptyChannelCatalogConfirmed = false, channelCatalogReadFailed = true)
                    } else {
                        state
                    }
                }
            }
            Log.e(GuideWarmupLogTag, "guide_catalog_cache_read_failed", e)
        }
    }

    /**
     * Empty maps are not stored, and under heap pressure the caches are cleared instead of grown.
     */
    internal fun retainRecentPrograms(categoryKey: String?, programsByStream: Map<String, List<EpgProgram>>, reason: String) {
        if (programsByStream.isEmpty()) return
        if (releaseTransientGuideCachesForHeapPressure(reason) != null) return
        synchronized(recentProgramsByCategory) {
            recentProgramsByCategory[recentProgramsKey(categoryKey)] = programsByStream
        }
    }

    private fun recentProgramsKey(categoryId: String?): String = categoryId ?: ""

    /**
     * Pressure is judged from used heap (total minus free) against the maximum; null means no
     * pressure and nothing is released. Both caches are cleared on every call under pressure,
     * while the log is rate-limited: a release at 25,000 ms after one logged at 10,000 ms clears
     * but does not log.
     */
    private fun releaseTransientGuideCachesForHeapPressure(reason: String): AppMemoryPressureLevel? {
        val runtime = Runtime.getRuntime()
        val pressure = javaHeapAdmissionPressure(
            runtime.totalMemory() - runtime.freeMemory(),
            runtime.maxMemory(),
        ) ?: return null
        val recentEntryCount = synchronized(recentProgramsByCategory) {
            recentProgramsByCategory.size.also { recentProgramsByCategory.clear() }
        }
        val projectionReferenceCount = recentGuideCategoryProjectionCache.cachedChannelReferenceCount()
        recentGuideCategoryProjectionCache.clear()
        val nowMillis = SystemClock.elapsedRealtime()
        val lastLogAtMillis = lastGuideMemoryReleaseLogAtMillis
        // Log at most once every 30 seconds.
        if (lastLogAtMillis != Long.MIN_VALUE && nowMillis - lastLogAtMillis < 30_000L) return pressure
        lastGuideMemoryReleaseLogAtMillis = nowMillis
        Log.w(
            GuideWarmupLogTag,
            "guide_transient_cache_release pressure=${pressure.label} reason=$reason recentProgramEntries=$recentEntryCount projectionReferences=$projectionReferenceCount",
        )
        return pressure
    }

    /**
     * Without heap pressure the transform and afterUpdate run at once on the caller's thread;
     * under pressure they run later on Default, one at a time under the mutex, and the caller
     * returns before the state changes.
     */
    private fun updateGuideStateForRemoteInput(
        reason: String,
        transform: (GuideUiState) -> GuideUiState,
        afterUpdate: () -> Unit = {},
    ) {
        if (releaseTransientGuideCachesForHeapPressure(reason) == null) {
            _uiState.update(transform)
            afterUpdate()
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            pressuredGuideInteractionMutex.withLock {
                _uiState.update(transform)
                afterUpdate()
            }
        }
    }

    fun consumePlaybackRequest() {
        _uiState.update { it.copy(playbackRequest = null) }
    }

    /**
     * Clears the notice only if it is still the message shown, so a newer error is not dismissed
     * by an old request.
     */
    fun dismissGuideNotice(message: String) {
        _uiState.update { current ->
            if (current.errorMessage == message) current.copy(errorMessage = null) else current
        }
    }

    fun consumeFavoriteFeedback() {
        _uiState.update { it.copy(favoriteFeedbackMessage = null) }
    }

    /**
     * The delay is handed to the launched job, so a later call inside that delay cancels this one
     * before it queries.
     */
    internal fun updateProgramQuery(delayMillis: Long = 0L) {
        programQueryUpdateJob?.cancel()
        programQueryUpdateJob = viewModelScope.launch(
            Dispatchers.Default,
            block = GuideViewModelUpdateProgramQueryClosure(delayMillis, this),
        )
    }

    /**
     * Centres a fixed block of 12 (low RAM) or 20 rows on the focus. With 100 channels and size
     * 20: focus 5 gives rows 0–19, focus 95 gives rows 80–99, and 8 channels give rows 0–7. An
     * empty list gives an empty query, which callers treat as nothing to load.
     */
    private fun viewportProgramQuery(state: GuideUiState): GuideProgramQuery {
        val channels = state.visibleChannels
        val viewportSize =
            if (deviceCapabilityProfile.lowRamModeEnabled) 12 else 20
        val focusIndex = state.focusedRowIndex.coerceIn(0, channels.lastIndex.coerceAtLeast(0))
        // Center the viewport on the focused row, keeping it inside the channel list.
        val start = (focusIndex - viewportSize / 2).coerceIn(0, (channels.size - viewportSize).coerceAtLeast(0))
        val end = (start + viewportSize).coerceAtMost(channels.size)
        val viewportChannels = channels.subList(start, end)
        val window = epgQueryTimeWindow(state, deviceCapabilityProfile)
        return GuideProgramQuery(
            sourceId = state.source?.id,
            channelIds = viewportChannels.flatMap { channel ->
                if (state.epgCacheUsesChannelIds) cacheOptimizedEpgLookupIds(channel)
                else epgLookupIds(channel)
            }.distinct(),
            fromEpochMillis = window.first,
            toEpochMillis = window.second,
        )
    }

    /**
     * Re-queries only when focus left the loaded band: with no ids queried yet it always updates,
     * otherwise only when none of the focused channel's lookup ids are in the current query.
     */
    private fun updateProgramQueryIfFocusedChannelIsOutsideWindow() {
        val state = _uiState.value
        if (!state.guideDataActive) {
            return
        }
        val focusedChannel = state.focusedChannel ?: return
        val queriedIds = programQuery.value.channelIds.toSet()
        if (queriedIds.isEmpty()) {
            updateProgramQuery()
            return
        }
        val focusedLookupIds = if (state.epgCacheUsesChannelIds) {
            cacheOptimizedEpgLookupIds(focusedChannel)
        } else {
            epgLookupIds(focusedChannel)
        }
        if (focusedLookupIds.none(queriedIds::contains)) {
            updateProgramQuery()
        }
    }

    /**
     * During fast scrolling the check is deferred, and the scroll-settle job then runs a full
     * query update rather than this narrower check.
     */
    internal fun updateProgramQueryIfFocusedChannelIsOutsideWindowWhenGuideScrollSettles() {
        if (_uiState.value.isGuideFastScrolling) {
            programQueryDeferredUntilScrollSettle = true
        } else {
            updateProgramQueryIfFocusedChannelIsOutsideWindow()
        }
    }

    private fun updateProgramQueryWhenGuideScrollSettles() {
        if (_uiState.value.isGuideFastScrolling) {
            programQueryDeferredUntilScrollSettle = true
        } else {
            updateProgramQuery()
        }
    }

    /**
     * Builds projections of the categories next to the selected one in advance, within a budget.
     * yield lets the caller finish first, and each candidate checks for cancellation, so a newer
     * warm-up stops this one between categories.
     */
    internal fun warmLikelyGuideCategoryProjections(state: GuideUiState) {
        guideCategoryProjectionWarmupJob?.cancel()
        guideCategoryProjectionWarmupJob = viewModelScope.launch(Dispatchers.Default) {
            yield()
            val budget = guideCategoryProjectionWarmupBudget(deviceCapabilityProfile.lowRamModeEnabled)
            var warmedCategories = 0
            var warmedChannelReferences = 0
            adjacentProviderCategoryIdsForWarmup(state).forEach { categoryId ->
                ensureActive()
                if (warmedCategories >= budget.maximumCandidates) return@forEach
                val estimatedChannelCount = estimatedProviderCategoryChannelCount(state, categoryId)
                // Candidates are skipped rather than ending the loop. With the standard budget of
                // 4,000 references, estimates of 1,500, 3,000 and 800 warm the first and third
                // (2,300 in total) and skip the second, which would reach 4,500.
                if (
                    estimatedChannelCount <= 0 ||
                    estimatedChannelCount > budget.maximumChannelReferences ||
                    warmedChannelReferences + estimatedChannelCount > budget.maximumChannelReferences
                ) return@forEach
                recentGuideCategoryProjectionCache.projectionFor(
                    state.copy(selectedCategoryId = categoryId),
                )
                warmedCategories++
                warmedChannelReferences += estimatedChannelCount
                yield()
            }
            if (warmedCategories > 0) {
                val cacheReferences = recentGuideCategoryProjectionCache.cachedChannelReferenceCount()
                val memoryLabel = guideCategoryProjectionCacheBudget(
                    deviceCapabilityProfile.lowRamModeEnabled,
                ).label
                Log.d(
                    GuideWarmupLogTag,
                    "guide_category_projections_warmed categories=$warmedCategories " +
                        "channelReferences=$warmedChannelReferences " +
                        "cacheReferences=$cacheReferences budget=$memoryLabel",
                )
            }
        }
    }

    /**
     * Keeps the state's projection while it still matches the state; otherwise takes one from the
     * recent projection cache.
     */
    internal fun withCachedChannelProjection(state: GuideUiState): GuideUiState {
        val currentProjection = state.channelProjection
        if (currentProjection != null && currentProjection.matches(state)) return state
        return state.copy(channelProjection = recentGuideCategoryProjectionCache.projectionFor(state))
    }

    /**
     * Moves a now-anchored window forward once the half hour has passed, for example from 20:00 to
     * 20:30 when called at 20:31. The target is recomputed inside update and applied only if it
     * matches the first result, so a concurrent jump or un-anchoring in between wins.
     */
    fun advanceRollingNowWindow(nowEpochMillis: Long) {
        releaseTransientGuideCachesForHeapPressure("rolling_now_window")
        val initialState = _uiState.value
        val nextWindowStart = rollingNowWindowTarget(
            windowStartEpochMillis = initialState.windowStartEpochMillis,
            timelineAnchoredToNow = initialState.timelineAnchoredToNow,
            nowEpochMillis = nowEpochMillis,
        ) ?: return
        var advancedFromWindowStart: Long? = null
        _uiState.update { current ->
            val nextCurrentWindowStart = rollingNowWindowTarget(
                windowStartEpochMillis = current.windowStartEpochMillis,
                timelineAnchoredToNow = current.timelineAnchoredToNow,
                nowEpochMillis = nowEpochMillis,
            ) ?: return@update current
            if (nextCurrentWindowStart != nextWindowStart) return@update current

            advancedFromWindowStart = current.windowStartEpochMillis
            current.copy(windowStartEpochMillis = nextWindowStart)
                .withFocusedCurrentProgram(focusedIndex = current.focusedRowIndex)
        }
        // A null value means nothing was advanced, so neither the log line nor the query update
        // runs.
        val previousWindowStart = advancedFromWindowStart ?: return
        Log.i(
            "NerdyGuideRollingTime",
            "rolling_window_advanced from=$previousWindowStart to=$nextWindowStart " +
                "focusedRow=${_uiState.value.focusedRowIndex} guideActive=${_uiState.value.guideDataActive}",
        )
        updateProgramQuery()
    }

    /**
     * Picks the channel list that playback zapping should walk: the guide context's category, else
     * the active category if it holds the channel, else the category that focusing the channel
     * selects. That list is returned only if it contains the channel; otherwise the whole catalog
     * is.
     */
    fun channelsForLivePlaybackContext(channel: Channel, source: LiveGuideContext?): List<Channel> {
        val state = _uiState.value
        if (state.channels.isEmpty()) return emptyList()
        val guideCategoryState =
            focusedOnChannelInGuideContext(state, channel, source)
                ?: state.takeIf { it.activeCategoryContains(channel) }
                ?: state.focusedOnChannel(channel.id, source)
        return guideCategoryState
            .visibleChannels
            .takeIf { channels -> channels.any { it.id == channel.id } }
            ?: state.channels
    }

    fun focusChannelById(channelId: String?) {
        if (channelId == null) return
        visibleChannelRange = null
        // A running projection job is cancelled so it cannot overwrite the new focus with an older
        // state.
        channelProjectionUpdateJob?.cancel()
        _uiState.update { state ->
            state.focusedOnChannel(channelId)
        }
        updateProgramQuery()
    }

    fun focusPosition(
        row: Int,
        programIndex: Int,
    ) {
        updateGuideStateForRemoteInput(
            "focus_position",
            { state -> focusPositionState(row, programIndex, state) },
            GuideViewModelFocusPositionClosure2(this),
        )
    }

    fun guideContextForFullscreenReturn(
        channel: Channel,
        explicitContext: LiveGuideContext?,
    ): LiveGuideContext {
        if (explicitContext != null) return explicitContext
        val state = _uiState.value
        // The playlist that owns the channel, or the current source when ownership cannot be
        // resolved.
        val ownerSourceId = channel.ownedBySourceOrNull(state.source?.id)?.sourceId ?: state.source?.id
        return fallbackGuideContextForPlayback(
            state = state,
            startChannel = channel,
            ownerSourceId = ownerSourceId,
            nowEpochMillis = System.currentTimeMillis(),
        )
    }

    fun guideContextForLivePlayback(
        channel: Channel,
        explicitContext: LiveGuideContext?,
    ): LiveGuideContext {
        val state = _uiState.value
        return guideContextForPlayback(
            state = focusedOnChannelInGuideContext(state, channel, explicitContext) ?: state.focusedOnChannel(channel.id, explicitContext),
            channel = channel,
        )
    }

    fun moveFocusHorizontal(delta: Int) {
        updateGuideStateForRemoteInput(
            "focus_horizontal",
            { state -> focusHorizontal(delta, state) },
        )
    }

    fun moveFocusVertical(delta: Int) {
        // Marked before the update, so a query triggered by this move is deferred until scrolling
        // settles.
        markGuideScrollActivity()
        updateGuideStateForRemoteInput(
            "focus_vertical",
            { state -> focusVertical(delta, state) },
            GuideViewModelMoveFocusVerticalClosure2(this),
        )
    }

    fun moveToNow() {
        // Rounded once outside the transform, so a retried or deferred transform uses the same
        // window start.
        val windowStartEpochMillis = roundedCurrentHalfHour()
        updateGuideStateForRemoteInput(
            "move_to_now",
            { state -> jumpToNow(windowStartEpochMillis, state) },
            GuideViewModelMoveToNowClosure2(this),
        )
    }

    /**
     * Skips identical focus events (same channel, start time and title) so repeated focus
     * callbacks do not rewrite the state.
     */
    fun onGuideItemFocused(
        channel: Channel,
        program: EpgProgram?,
    ) {
        val currentState = _uiState.value
        if (
            currentState.focusedChannel?.id == channel.id &&
            currentState.focusedProgram?.startsAtEpochMillis == program?.startsAtEpochMillis &&
            currentState.focusedProgram?.title == program?.title
        ) {
            return
        }
        _uiState.update { state ->
            val rowIndex = state.visibleChannelIndex(channel.id).takeIf { it >= 0 } ?: state.focusedRowIndex
            // Index of the matching block in the guide window, or the previous index when there is none.
            val programIndex = program?.let { focused ->
                programBlocksForWindow(state, channel)
                    .indexOfFirst { block ->
                        block.program?.startsAtEpochMillis == focused.startsAtEpochMillis &&
                            block.program?.endsAtEpochMillis == focused.endsAtEpochMillis &&
                            block.program?.title == focused.title
                    }
                    .takeIf { it >= 0 }
            } ?: state.focusedProgramIndex
            state.copy(
                focusedChannel = channel,
                focusedProgram = program,
                focusedRowIndex = rowIndex,
                focusedProgramIndex = programIndex,
            )
        }
        updateProgramQueryIfFocusedChannelIsOutsideWindowWhenGuideScrollSettles()
    }

    /**
     * Clamps the reported rows into the list: with 50 visible channels, indices -3 and 70 become
     * 0..49, and last never drops below first. An unchanged range returns before any query is
     * scheduled.
     */
    fun onVisibleChannelRangeChanged(firstVisibleItemIndex: Int, lastVisibleItemIndex: Int) {
        val state = _uiState.value
        if (state.visibleChannels.isEmpty()) return
        val first = firstVisibleItemIndex.coerceIn(0, state.visibleChannels.lastIndex)
        val last = lastVisibleItemIndex.coerceIn(first, state.visibleChannels.lastIndex)
        val nextRange = first..last
        if (nextRange == visibleChannelRange) return
        visibleChannelRange = nextRange
        updateProgramQueryWhenGuideScrollSettles()
    }

    /**
     * Pages move six rows per unit, for example direction -1 moves focus six rows up.
     */
    fun pageFocus(direction: Int) {
        markGuideScrollActivity()
        updateGuideStateForRemoteInput(
            "focus_page",
            { state -> pageFocus2(direction * 6, state) },
            GuideViewModelPageFocusClosure2(this),
        )
    }

    fun playChannel(channel: Channel) {
        playChannel(
            channel = channel,
            route = GuidePlaybackRoute.UserSelection,
        )
    }

    /**
     * The programme and guide contexts are taken from the state when the channel is chosen, before
     * the request is built asynchronously, so a later focus change does not alter them.
     */
    private fun playChannel(channel: Channel, route: GuidePlaybackRoute) {
        val uiState = _uiState.value
        val playbackProgram = playbackProgramContext(uiState, channel)
        val guideContext = guideContextForPlayback(uiState, channel)
        viewModelScope.launch {
            // On success the request carries those contexts and clears any shown error; on failure
            // the error is classified for live TV and shown as the guide notice.
            liveTvRepository.createPlaybackRequest(channel)
                .onSuccess { request ->
                    _uiState.update { state ->
                        val playbackRequest = request.copy(
                            currentProgram = playbackProgram.currentProgram,
                            nextProgram = playbackProgram.nextProgram,
                            guideContext = guideContext,
                        )
                        state.copy(
                            playbackRequest = playbackRequest,
                            playbackRoute = route,
                            errorMessage = null,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            errorMessage = NerdyErrorClassifier.classify(
                                throwable = error,
                                area = NerdyErrorArea.LiveTv,
                                rawMessage = "Unable to start playback.",
                            ).toDisplayMessage(),
                        )
                    }
                }
        }
    }

    fun playFocusedChannel() {
        val channel = _uiState.value.focusedChannel ?: return
        playChannel(channel)
    }

    /**
     * Positions the guide for an open request. Non-positive versions are ignored. The loop repeats
     * until compareAndSet stores a state built from an unchanged current value, so a concurrent
     * update is never overwritten.
     */
    fun positionForGuideOpen(
        channelId: String?,
        guideOpenVersion: Long,
        guideContext: LiveGuideContext?,
        channel: Channel?,
    ) {
        if (guideOpenVersion <= 0L) return
        visibleChannelRange = null
        channelProjectionUpdateJob?.cancel()
        // Retries until the new state is stored without a concurrent change in between.
        while (true) {
            val currentState = _uiState.value
            val hasRequestedChannel = channelId == null ||
                currentState.channels.any { it.id == channelId }
            // Ready when channels are loaded and the requested channel (or any channel, when none
            // is requested) is among them; otherwise the request is parked as a pending warm-up.
            val loadingState = if (!currentState.channels.isEmpty() && hasRequestedChannel) {
                val openingState = currentState.copy(
                    windowStartEpochMillis = roundedCurrentHalfHour(),
                    timelineAnchoredToNow = true,
                )
                val projectionReady = openingState.hasCurrentChannelProjection()
                val positionedState = openingState.focusedOnChannel(channelId, guideContext)
                val cachedProgramsByChannelId = synchronized(recentProgramsByCategory) {
                    recentProgramsByCategory[recentProgramsKey(positionedState.selectedCategoryId)]
                }
                // A category change shows the recent programmes cached for the new category at
                // once, or ReadingCache when there are none.
                val cachedContextState = if (positionedState.selectedCategoryId != currentState.selectedCategoryId) {
                    positionedState.copy(
                        programsByChannelId = cachedProgramsByChannelId ?: emptyMap(),
                        epgState = if (cachedProgramsByChannelId.isNullOrEmpty()) {
                            GuideEpgState.ReadingCache
                        } else {
                            GuideEpgState.Ready
                        },
                    ).withFocusedCurrentProgram(positionedState.focusedRowIndex)
                } else {
                    positionedState
                }
                Log.d(
                    GuideWarmupLogTag,
                    "positionForGuideOpen version=$guideOpenVersion channelId=${channelId ?: "-"} " +
                        "selectedCategory=${cachedContextState.selectedCategoryId ?: "all"} " +
                        "row=${cachedContextState.focusedRowIndex} " +
                        "channels=${cachedContextState.channels.size} " +
                        "projectionReady=$projectionReady",
                )
                cachedContextState.copy(positionedGuideOpenVersion = guideOpenVersion)
            } else {
                // The requested channel is not loaded yet; keep it for the warm-up.
                pendingWarmupChannelId = channelId
                pendingWarmupGuideContext = guideContext
                // Without a channel there is nothing to hydrate, so the version is recorded as
                // positioned right away instead of being left pending.
                pendingWarmupGuideOpenVersion = if (channelId == null) 0L else guideOpenVersion
                currentState.copy(
                    windowStartEpochMillis = roundedCurrentHalfHour(),
                    timelineAnchoredToNow = true,
                    positionedGuideOpenVersion = if (channelId == null) {
                        maxOf(currentState.positionedGuideOpenVersion, guideOpenVersion)
                    } else {
                        currentState.positionedGuideOpenVersion
                    },
                )
            }
            if (!_uiState.compareAndSet(currentState, loadingState)) continue
            val projectedState = _uiState.value
            // Finishes without hydration when no channel was requested, the pending warm-up is not
            // this channel, or the version is already positioned. The query then runs at once if
            // no programmes are shown, or after 1,000 ms when placeholders are already filled.
            if (
                channelId == null ||
                pendingWarmupChannelId != channelId ||
                projectedState.positionedGuideOpenVersion >= guideOpenVersion
            ) {
                guideOpenHydrationJob?.cancel()
                val delayMillis = if (projectedState.programsByChannelId.isEmpty()) 0L else 1_000L
                updateProgramQuery(delayMillis = delayMillis)
                return
            }
            val requestKey = Pair(channelId, guideOpenVersion)
            // A second call for the same channel and version while hydration runs does not restart
            // it.
            if (guideOpenHydrationTarget == requestKey && guideOpenHydrationJob?.isActive == true) return
            guideOpenHydrationJob?.cancel()
            guideOpenHydrationTarget = requestKey
            guideOpenHydrationJob = viewModelScope.launch {
                try {
                    withContext(
                        Dispatchers.Default,
                        GuideViewModelPositionForGuideOpenClosure2x1(this@GuideViewModel, channelId, guideContext, channel),
                    )
                    // The 1,000 ms delayed query runs only if hydration reached this open version;
                    // failures other than cancellation are logged and leave the state as it was.
                    if (_uiState.value.positionedGuideOpenVersion >= guideOpenVersion) {
                        updateProgramQuery(delayMillis = 1_000L)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.w(GuideWarmupLogTag, "guide_open_category_hydration_failed version=$guideOpenVersion", error)
                }
            }
            return
        }
    }

    /**
     * Prefetches a highlighted category's first screen of programmes. Null or the selected
     * category is skipped, and a newer prefetch cancels this one.
     */
    fun prefetchCategoryPrograms(categoryId: String?) {
        if (categoryId == null || categoryId == _uiState.value.selectedCategoryId) return
        categoryProgramPrefetchJob?.cancel()
        categoryProgramPrefetchJob = viewModelScope.launch(Dispatchers.Default) {
            val categoryState = withCachedChannelProjection(
                _uiState.value.copy(
                    selectedCategoryId = categoryId,
                    focusedChannel = null,
                    focusedProgram = null,
                ),
            )
            val cached = synchronized(recentProgramsByCategory) {
                // Unlike the other reads, this checks the raw id; null never reaches it because it
                // returned earlier.
                recentProgramsByCategory.containsKey(categoryId)
            }
            if (cached) return@launch

            // A short wait so moving the cursor past a category cancels the prefetch before any
            // EPG read.
            delay(75)
            val focusedIndex = categoryState.currentTimeProgramIndex(0)
            // Row 0 at the programme airing now is where selectCategoryState places focus, so the
            // cached map covers the rows first shown.
            val candidate = categoryState.withFocusedPosition(0, focusedIndex)
            val query = viewportProgramQuery(candidate)
            if (query.channelIds.isEmpty()) return@launch

            val programs = epgRepository.observePrograms(
                query.sourceId,
                query.channelIds,
                query.fromEpochMillis,
                query.toEpochMillis,
            ).first()
            val sparse = boundedGuideProgramMap(
                emptyMap(),
                programs,
                query,
                false,
            )
            // Empty results are not cached, so a later selection still takes the slow path and
            // queries normally.
            if (sparse.isEmpty()) return@launch
            synchronized(recentProgramsByCategory) {
                recentProgramsByCategory[categoryId] = sparse
            }
            Log.d(
                GuideWarmupLogTag,
                "guide_category_epg_prefetched category=$categoryId channels=${query.channelIds.size} programs=${programs.size}",
            )
        }
    }

    suspend fun prepareStartupGuideSelection() {
        // Clears the visible range and any running projection before the startup selection, so
        // neither can override it.
        visibleChannelRange = null
        channelProjectionUpdateJob?.cancel()
        withContext(Dispatchers.Default) {
            _uiState.update { state -> state.withStartupGuideSelection() }
        }
        val state = _uiState.value
        Log.d(
            GuideWarmupLogTag,
            "startup_guide_selection category=${state.selectedCategoryId ?: "all"} channel=${state.focusedChannel?.id ?: "none"}",
        )
        updateProgramQuery()
    }

    fun previewChannel(channel: Channel) {
        playChannel(channel, GuidePlaybackRoute.Preview)
    }

    fun refreshEpg() {
        // Without a source there is nothing to refresh.
        val source = _uiState.value.source ?: return
        viewModelScope.launch {
            epgRepository.refreshForSource(source.id, "guide_manual")
        }
    }

    fun releaseLiveChannelBrowserCatalogForVod() {
        // Counts are read before the catalog is replaced, for the log line.
        val channelCount = _liveChannelBrowserCatalog.value.allChannels.size
        val references = cachedChannelReferenceCount(_liveChannelBrowserCatalog.value)
        _liveChannelBrowserCatalog.value = PreparedLiveChannelBrowserCatalog.Empty
        Log.i(
            GuideWarmupLogTag,
            "fullscreen_browser_released_for_vod channels=$channelCount categoryReferences=$references",
        )
        viewModelScope.launch(Dispatchers.IO) {
            liveTvRepository.releaseInactiveGuideCatalog()
        }
    }

    /**
     * Fills only the programme fields the request lacks; programmes already in the request win.
     * Requests that are not live TV, or when the guide knows neither programme, come back
     * unchanged.
     */
    fun requestWithProgramContext(request: PlaybackRequest): PlaybackRequest {
        if (!request.isLiveTv) return request
        val trustedContext = playbackProgramContext(_uiState.value, request.channel)
        if (trustedContext.currentProgram == null && trustedContext.nextProgram == null) return request

        return request.copy(
            currentProgram = request.currentProgram ?: trustedContext.currentProgram,
            nextProgram = request.nextProgram ?: trustedContext.nextProgram,
        )
    }

    fun restoreNavigationSnapshot(snapshot: GuideNavigationSnapshot, version: Long) {
        // Pending warm-up is dropped so a late warm-up cannot move focus away from the restored
        // position.
        visibleChannelRange = null
        pendingWarmupChannelId = null
        pendingWarmupGuideContext = null
        pendingWarmupGuideOpenVersion = 0L
        channelProjectionUpdateJob?.cancel()
        _uiState.update { state -> state.restoreGuideNavigationSnapshot(snapshot, version) }
        Log.d(
            GuideWarmupLogTag,
            "restoreNavigationSnapshot version=$version channelId=${snapshot.focusedChannelId ?: "-"} category=${snapshot.selectedCategoryId ?: "all"} row=${snapshot.focusedRowIndex} program=${snapshot.focusedProgramIndex} windowStart=${snapshot.windowStartEpochMillis}",
        )
        updateProgramQuery()
    }

    /** Selects a category and hydrates its channels and program rows. */
    fun selectCategory(categoryId: String?) {
        visibleChannelRange = null
        // Programmes recently cached for the category, shown at once if the fast path applies.
        val fastProgramPreview =
            synchronized(recentProgramsByCategory) {
                recentProgramsByCategory[recentProgramsKey(categoryId)]
            }
        categoryProgramPrefetchJob?.cancel()
        categoryProgramPrefetchJob = null
        // The optimistic state uses only loaded channels; missing channels are hydrated in the background.
        val optimisticState = withCachedChannelProjection(
            _uiState.value.copy(
                selectedCategoryId = categoryId,
                focusedChannel = null,
                focusedProgram = null,
            ),
        )
        // Fast path: not the catch-up category, preview programmes cached, and the projection
        // already has visible channels, so the category is published without any background
        // loading.
        if (
            categoryId != GUIDE_CATCHUP_CATEGORY_ID &&
            fastProgramPreview != null &&
            optimisticState.visibleChannels.isNotEmpty()
        ) {
            categorySelectionJob?.cancel()
            publishSelectedCategory(
                categoryId = categoryId,
                programsByChannelId = fastProgramPreview,
            )
            return
        }
        categorySelectionJob?.cancel()
        categorySelectionJob = viewModelScope.launch(Dispatchers.Default) {
            var hydratedState = _uiState.value
            // Catch-up channels are read from the cache into the catalog first.
            if (categoryId == GUIDE_CATCHUP_CATEGORY_ID) {
                hydratedState = hydratedState.withChannelCatalog(
                    liveTvRepository.cachedChannels(GUIDE_CATCHUP_CATEGORY_ID),
                )
            }
            val projectedState = withCachedChannelProjection(
                hydratedState.copy(
                    selectedCategoryId = categoryId,
                    focusedChannel = null,
                    focusedProgram = null,
                ),
            )
            val selectedQualifiedKey = categoryId?.let(QualifiedCategoryKey::decodeOrNull)
            // A playlist-qualified category with no visible channels loads its channels from the
            // provider on the IO dispatcher.
            if (projectedState.visibleChannels.isEmpty() && selectedQualifiedKey != null) {
                val sourceSettings = hydratedState.liveTvOrganization.multiPlaylistOrganizationForSource(
                    selectedQualifiedKey.sourceId,
                    hydratedState.source?.id,
                )
                val virtualCategory = sourceSettings?.category(selectedQualifiedKey.categoryId)
                // The playlist's own category id is passed on only if there is no organised
                // category or it is not custom and has no channel order, additions or removals;
                // otherwise null is passed.
                val sourceCategoryIdForHydration = selectedQualifiedKey.categoryId.takeIf { _ ->
                    virtualCategory == null ||
                        virtualCategory.type != LiveTvOrganizedCategoryType.Custom &&
                        virtualCategory.channelOrder.isEmpty() &&
                        virtualCategory.addedChannelIds.isEmpty() &&
                        virtualCategory.removedChannelIds.isEmpty()
                }
                val providerChannels = withContext(
                    Dispatchers.IO,
                    GuideViewModelSelectCategoryProviderChannelsClosure1x1(
                        this@GuideViewModel,
                        selectedQualifiedKey,
                        sourceCategoryIdForHydration,
                    ),
                )
                if (providerChannels.isNotEmpty()) {
                    hydratedState = hydratedState.withChannelCatalog(
                        providerChannels.map { channel ->
                            channel.projectForSource(selectedQualifiedKey.sourceId)
                        },
                    )
                    // Used only for the channel count in the log line; the state itself is
                    // published below.
                    val hydratedProjection = withCachedChannelProjection(
                        hydratedState.copy(
                            selectedCategoryId = categoryId,
                            focusedChannel = null,
                            focusedProgram = null,
                        ),
                    )
                    Log.i(
                        GuideWarmupLogTag,
                        "guide_selected_category_hydrated category=$categoryId channels=${hydratedProjection.visibleChannels.size}",
                    )
                }
            }

            publishSelectedCategory(
                categoryId = categoryId,
                programsByChannelId = fastProgramPreview ?: emptyMap(),
                hydratedStateSnapshot = hydratedState,
                selectedCategoryRequestPending = fastProgramPreview != null,
            )
            // Waits for the projection job so the checks below see the published category.
            channelProjectionUpdateJob?.join()
            if (fastProgramPreview != null) return@launch

            // Without preview programmes, the query starts after 32 ms and only if the category is
            // still selected.
            delay(32L)
            if (_uiState.value.selectedCategoryId != categoryId) return@launch
            updateProgramQuery()
        }
    }

    fun setCategoryChannelSortingOverride(
        providerId: String?,
        categoryId: String?,
        sorting: ChannelSortingDefault?,
    ) {
        // A null or blank provider id falls back to the current source; without either nothing
        // changes.
        val targetProviderId = providerId?.takeIf { it.isNotBlank() } ?: _uiState.value.source?.id ?: return
        // The new sort is shown at once through the projection, then saved; a storage error shows
        // a notice and the shown sort stays.
        publishChannelProjection { state ->
            applyCategoryChannelSortingOverride(this, targetProviderId, categoryId, sorting, state)
        }
        viewModelScope.launchSettingsWrite(
            { error -> handleCategorySortingOverrideError(error) },
            GuideViewModelSetCategoryChannelSortingOverrideClosure3(this, targetProviderId, categoryId, sorting),
        )
    }

    /**
     * changed is set only when the flag really flips. Activating shows Ready if the visible window
     * already has usable programmes, else ReadingCache; deactivating also clears the refreshing
     * flag and releases the inactive channel catalog.
     */
    fun setGuideDataActive(active: Boolean) {
        var changed = false
        _uiState.update { state ->
            if (state.guideDataActive == active) return@update state
            changed = true
            if (active) {
                state.copy(
                    guideDataActive = true,
                    epgState = if (state.hasUsableProgramsForVisibleWindow()) {
                        GuideEpgState.Ready
                    } else {
                        GuideEpgState.ReadingCache
                    },
                )
            } else {
                state.copy(
                    isRefreshing = false,
                    guideDataActive = false,
                ).withReleasedInactiveChannelCatalog()
            }
        }
        // Every call with true, whether or not the flag flipped, cancels and restarts the
        // hydration job.
        if (active) {
            guideCatalogHydrationJob?.cancel()
            guideCatalogHydrationJob = viewModelScope.launch {
                // Phase 1: paint the active channel's category from the local cache so the
                // user sees channels immediately.
                run fastPath@{
                    val initialState = _uiState.value
                    if (initialState.channels.isNotEmpty()) return@fastPath  // already hydrated
                    val source = initialState.source ?: return@fastPath
                    val activeChannel = channelLibraryRepository.activeLiveChannelForSource(source.id)
                    val activeCategoryId = activeChannel?.categoryId
                    if (activeChannel == null || activeCategoryId.isNullOrBlank()) return@fastPath
                    val rawCategories = liveTvRepository.cachedCategoriesForSource(source.id)
                    val rawChannels = liveTvRepository
                        .cachedChannelsForSource(source.id, activeCategoryId)
                    val projectedCategories = rawCategories.map { it.projectForSource(source.id) }
                    val projectedChannels = rawChannels.map { it.projectForSource(source.id) }
                    val projectedCategoryId = activeChannel.projectForSource(source.id).categoryId
                    // Phase 1 publishes only when the active channel's category has cached
                    // channels; otherwise phase 2 does all the work.
                    if (projectedChannels.isEmpty()) return@fastPath
                    _uiState.update { state ->
                        withCachedChannelProjection(
                            state.copy(categories = projectedCategories)
                                .withChannelCatalog(projectedChannels)
                                .copy(selectedCategoryId = projectedCategoryId),
                        )
                    }
                    // With channels now in the state, a pending warm-up can be placed before the
                    // first query.
                    applyPendingGuideWarmup()
                    updateProgramQuery()
                    DataUtils.logWithCount(
                        StringBuilder("guide_fast_category_ready sourceId=${source.id} category=$activeCategoryId channels="),
                        projectedChannels.size,
                        GuideWarmupLogTag,
                    )
                }
                // Phase 2: hydrate the rest of the catalog off the main thread after a short delay.
                delay(900L)
                // If the user already closed the Guide before the deferred hydration window
                // finished, don't start any additional work.
                if (!_uiState.value.guideDataActive) return@launch
                // The IO work, the category read and the Default-dispatcher update run in this
                // order, and a pending warm-up is applied after the full catalog is in place.
                withContext(Dispatchers.IO, GuideViewModelSetGuideDataActiveClosure2x2(this@GuideViewModel))
                val currentCategories = withContext(
                    Dispatchers.IO,
                    GuideViewModelSetGuideDataActiveCurrentCategoriesClosure2x1(this@GuideViewModel),
                )
                withContext(
                    Dispatchers.Default,
                    GuideViewModelSetGuideDataActiveClosure2x3(this@GuideViewModel, currentCategories),
                )
                applyPendingGuideWarmup()
            }
        } else {
            guideCatalogHydrationJob?.cancel()
            guideCatalogHydrationJob = null
        }
        // Only a real change re-queries; deactivating also empties the projection cache.
        if (changed) {
            updateProgramQuery()
            if (!active) {
                recentGuideCategoryProjectionCache.clear()
            }
        }
    }

    /**
     * Moves the window by whole half hours; the window counts as anchored only when its new start
     * equals now, rounded once outside the transform.
     */
    fun shiftWindow(halfHourSteps: Int) {
        val current = roundedCurrentHalfHour()
        updateGuideStateForRemoteInput(
            "shift_window",
            { state -> shiftWindowState(halfHourSteps, current, state) },
            GuideViewModelShiftWindowClosure2(this),
        )
    }

    /**
     * Steps back one half hour but never past now.
     */
    fun shiftWindowBackTowardNow() {
        updateGuideStateForRemoteInput(
            "shift_window_back",
            ::stepWindowBackTowardNow,
            GuideViewModelShiftWindowBackTowardNowClosure2(this),
        )
    }

    // Cycles Compact → Comfortable → Spacious → Compact.
    fun toggleDensity() {
        // The current density drives the choice and the next value is written to settings; the
        // state updates once the settings flow emits.
        val cur = _uiState.value.guideSettings.density
        val next = when (cur) {
            GuideDensity.Compact -> AppearanceGuideDensity.Comfortable
            GuideDensity.Comfortable -> AppearanceGuideDensity.Spacious
            GuideDensity.Spacious -> AppearanceGuideDensity.Compact
        }
        viewModelScope.launchSettingsWrite(
            { error -> handleToggleDensityError(error) },
            GuideViewModelToggleDensityClosure2(this, next),
        )
    }

    fun toggleDetailsPanel() {
        // The current value is handed to the settings write, which stores the toggled setting.
        val showGuidePreview = _uiState.value.tvGuideSettings.showGuidePreview
        viewModelScope.launchSettingsWrite(
            { error -> handleToggleDetailsPanelError(error) },
            GuideViewModelToggleDetailsPanelClosure2(this, showGuidePreview),
        )
    }

    fun toggleFavorite(channel: Channel) {
        val value = _uiState.value
        val sourceId = value.source?.id ?: return
        // Read before the toggle, so the feedback message names the action taken; it is shown
        // after the repository call returns.
        val wasFavorite = channel.id in value.favoriteChannelIds
        viewModelScope.launch {
            channelLibraryRepository.toggleFavorite(sourceId, channel)
            _uiState.update { state ->
                state.copy(favoriteFeedbackMessage = if (wasFavorite) "Removed from Favorites" else "Added to Favorites")
            }
        }
    }

    fun toggleFocusedFavorite() {
        val s = _uiState.value
        val channel = s.focusedChannel ?: return
        toggleFavorite(channel)
    }

    /**
     * Records the channel as the pending warm-up, with version 0, even when the id is null, which
     * clears any earlier pending channel.
     */
    fun warmGuideForChannel(
        channelId: String?,
        guideContext: LiveGuideContext?,
        channel: Channel?,
    ) {
        pendingWarmupChannelId = channelId
        pendingWarmupGuideContext = guideContext
        pendingWarmupGuideOpenVersion = 0L
        if (channelId == null) return
        viewModelScope.launch(Dispatchers.Default) {
            // Prewarm the channel's category only when no pending warmup could be applied.
            if (!applyPendingGuideWarmup()) {
                prewarmInactiveGuideCategory(channelId, guideContext, channel)
            }
        }
    }

    private fun focusPositionState(rowIndex: Int, programIndex: Int, state: GuideUiState): GuideUiState =
        state.withFocusedPosition(rowIndex, programIndex)

    /**
     * Each settings write failure handler shows the same storage notice and does not log the
     * exception.
     */
    private fun handleCategorySortingOverrideError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }

    private fun handleToggleDensityError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }

    private fun handleToggleDetailsPanelError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }

    /**
     * Pure state transforms shared by the input handlers; the methods that take model only use it
     * to look up cached projections.
     */
    companion object {
        /** The value the guide state starts from before any input arrived. */
        @JvmStatic
        fun initialGuideValue(): GuideUiState = GuideUiState()

        @JvmStatic
        fun channelProjectionFor(state: GuideUiState): GuideChannelProjection = GuideChannelProjection.build(state)

        @JvmStatic
        fun focusHorizontal(delta: Int, state: GuideUiState): GuideUiState =
            state.withFocusedPosition(state.focusedRowIndex, state.focusedProgramIndex + delta)

        @JvmStatic
        fun focusVertical(delta: Int, state: GuideUiState): GuideUiState =
            state.withFocusedCurrentProgram(state.focusedRowIndex + delta)

        @JvmStatic
        fun pageFocus2(delta: Int, state: GuideUiState): GuideUiState =
            state.withFocusedCurrentProgram(state.focusedRowIndex + delta)

        @JvmStatic
        fun jumpToNow(windowStartEpochMillis: Long, state: GuideUiState): GuideUiState {
            val movedState = state.copy(
                windowStartEpochMillis = windowStartEpochMillis,
                timelineAnchoredToNow = true,
            )
            return movedState.withFocusedPosition(
                movedState.focusedRowIndex,
                movedState.currentTimeProgramIndex(),
            )
        }

        @JvmStatic
        fun shiftWindowState(halfHourSteps: Int, nowEpochMillis: Long, state: GuideUiState): GuideUiState {
            // For example, 2 steps from 20:00 gives 21:00; the window counts as anchored only if
            // that equals the now value passed in.
            val next = halfHourSteps * GUIDE_SLOT_LENGTH_MILLIS + state.windowStartEpochMillis
            val updated = state.copy(windowStartEpochMillis = next, timelineAnchoredToNow = next == nowEpochMillis)
            return updated.withFocusedPosition(updated.focusedRowIndex, updated.focusedProgramIndex)
        }

        @JvmStatic
        fun stepWindowBackTowardNow(state: GuideUiState): GuideUiState {
            val nowEpochMillis = roundedCurrentHalfHour()
            val next = (state.windowStartEpochMillis - GUIDE_SLOT_LENGTH_MILLIS).coerceAtLeast(nowEpochMillis)
            val updated = state.copy(
                windowStartEpochMillis = next,
                timelineAnchoredToNow = next == nowEpochMillis,
            )
            return updated.withFocusedPosition(updated.focusedRowIndex, updated.focusedProgramIndex)
        }

        @JvmStatic
        fun applyCategoryChannelSortingOverride(
            model: GuideViewModel,
            scopeKey: String,
            categoryId: String?,
            sorting: ChannelSortingDefault?,
            state: GuideUiState,
        ): GuideUiState {
            // A null sorting passes a null override. withStableFocusedChannel is applied after
            // re-projection so the re-sorted rows keep the same channel in focus.
            return model.withCachedChannelProjection(
                state.copy(
                    tvGuideSettings = state.tvGuideSettings.withChannelSortingOverride(
                        scopeKey,
                        categoryId,
                        sorting?.asGuideChannelSort(),
                    ),
                ),
            ).withStableFocusedChannel()
        }

        @JvmStatic
        fun selectCategoryState(
            model: GuideViewModel,
            categoryId: String?,
            fallbackState: GuideUiState?,
            programsByChannelId: Map<String, List<EpgProgram>>,
            state: GuideUiState,
        ): GuideUiState {
            // The fallback catalog fields are borrowed only for catch-up, or when the selection
            // has no visible channels and the fallback has channels; with no fallback the state's
            // own catalog is kept.
            val selected = model.withCachedChannelProjection(
                state.copy(
                    selectedCategoryId = categoryId,
                    focusedProgram = null,
                ),
            )
            // Borrow the fallback channel set for catch-up, or when the selection has no visible
            // channels yet.
            val base = if (categoryId != GUIDE_CATCHUP_CATEGORY_ID && selected.visibleChannels.isNotEmpty() ||
                fallbackState == null ||
                categoryId != GUIDE_CATCHUP_CATEGORY_ID && fallbackState.channels.isEmpty()
            ) {
                state
            } else {
                state.copy(
                    channels = fallbackState.channels,
                    channelsByCategoryId = fallbackState.channelsByCategoryId,
                    multiPlaylistChannelGroups = fallbackState.multiPlaylistChannelGroups,
                    liveTvChannelPresentationBySource = fallbackState.liveTvChannelPresentationBySource,
                )
            }
            val projected = model.withCachedChannelProjection(
                base.copy(
                    selectedCategoryId = categoryId,
                    programsByChannelId = programsByChannelId,
                    focusedProgram = null,
                ),
            )
            // Focus goes to the first row at the programme airing now. The EPG state is Ready with
            // preview programmes, Downloading during a refresh, else ReadingCache.
            val focused = projected.withFocusedPosition(0, projected.currentTimeProgramIndex(0))
            return focused.copy(
                epgState = when {
                    programsByChannelId.isNotEmpty() -> GuideEpgState.Ready
                    focused.isRefreshing -> GuideEpgState.Downloading
                    else -> GuideEpgState.ReadingCache
                },
            )
        }
    }
}

/**
 * Plain accessors for category and programme fields.
 */
fun categoryId(category: LiveCategory): String = category.id

fun programStartTime(program: EpgProgram): Long = program.startsAtEpochMillis

fun programEndTime(program: EpgProgram): Long = program.endsAtEpochMillis

fun programTitle(program: EpgProgram): String = program.title

fun isCategoryIncluded(categoryIds: Set<String>, category: LiveCategory): Boolean = category.id in categoryIds

/** A later programme of the same channel that starts at or after the given time. */
fun matchesGuideProgram(program: EpgProgram, timeMillis: Long, candidate: EpgProgram): Boolean =
    candidate != program &&
        candidate.channelId == program.channelId &&
        candidate.startsAtEpochMillis >= timeMillis

/** The programme answers the query: one of its channels, overlapping its window. */
fun matchesProgramQuery(channelIds: HashSet<String>, query: GuideProgramQuery, program: EpgProgram): Boolean =
    program.channelId in channelIds &&
        program.endsAtEpochMillis > query.fromEpochMillis &&
        program.startsAtEpochMillis < query.toEpochMillis

/** The listed channel with this id, or null. */
fun channelSelectionFor(state: GuideUiState, channelId: String): Channel? =
    state.visibleChannels.firstOrNull { it.id == channelId } ?: state.channels.firstOrNull { it.id == channelId }

/** Every id a guide feed may use for the channel: EPG id (and its case variants), id, stream id and name. */
internal fun epgLookupIds(channel: Channel): List<String> = buildList {
    // Trimmed EPG id plus its US-locale lower- and upper-case forms, for example "News.One",
    // "news.one" and "NEWS.ONE", since guide feeds differ in case.
    channel.epgChannelId?.trim()?.takeIf(String::isNotBlank)?.let { epgChannelId ->
        add(epgChannelId)
        add(epgChannelId.lowercase(Locale.US))
        add(epgChannelId.uppercase(Locale.US))
    }
    channel.id.trim().takeIf(String::isNotBlank)?.let(::add)
    // The stream id is added only when positive; distinct at the end removes repeats, such as a
    // name that equals the id.
    channel.streamId.takeIf { it > 0 }?.toString()?.let(::add)
    channel.name.trim().takeIf(String::isNotBlank)?.let(::add)
}.distinct()

/** A cache written under app channel ids needs only the channel id and its EPG id. */
internal fun cacheOptimizedEpgLookupIds(channel: Channel): List<String> =
    listOfNotNull(
        channel.id.trim().takeIf(String::isNotBlank),
        channel.epgChannelId?.trim()?.takeIf(String::isNotBlank),
    ).distinct()

/**
 * Channels whose programmes are queried: a band of rows around the visible rows (or the focused
 * row), aligned to the profile's step so small moves keep the same query, capped at its limit.
 */
internal fun epgQueryChannels(
    state: GuideUiState,
    range: IntRange?,
    profile: DeviceCapabilityProfile,
): List<Channel> {
    val channels = state.visibleChannels
    if (channels.isEmpty()) return emptyList()
    // The visible range's first row wins over the focused row, clamped into the list.
    val anchor = (range?.first ?: state.focusedRowIndex).coerceIn(0, channels.lastIndex)
    val step = profile.guideEpgQueryWindowStepRows.coerceAtLeast(1)
    // Aligning to the step keeps small moves on the same query. With example values of step 10, 5
    // rows before and 15 after, rows 23..30 give anchor 20 and rows 15..44, and rows 27..34 give
    // the same band.
    val alignedAnchor = anchor - anchor % step
    val start = (alignedAnchor - profile.guideEpgQueryRowsBefore).coerceAtLeast(0)
    // The band always reaches past the last visible row, even if that exceeds the profile's
    // padding, before the channel limit trims it.
    val end = maxOf(alignedAnchor + step + profile.guideEpgQueryRowsAfter, (range?.last ?: anchor) + 1)
        .coerceAtMost(channels.size)
    return channels.subList(start, end).take(profile.guideEpgQueryChannelLimit)
}

/**
 * Time span queried for the window: some slots before it and the visible slots plus future
 * padding after it, rounded up to whole chunks so moving right stays inside the loaded span.
 */
internal fun epgQueryTimeWindow(state: GuideUiState, profile: DeviceCapabilityProfile): Pair<Long, Long> {
    val slot = 30 * 60_000L
    val from = state.windowStartEpochMillis - profile.guideEpgQueryPastPaddingSlots * slot
    val futureSlots = state.guideSettings.visibleSlotCount + profile.guideEpgQueryFuturePaddingSlots
    val chunk = profile.guideEpgQueryChunkSlots.coerceAtLeast(1)
    // Ceiling division to whole chunks. For example 4 visible slots plus 2 padding slots with a
    // chunk of 4 gives 8 slots, a span ending 4 hours after the window start.
    val roundedSlots = ((futureSlots + chunk - 1) / chunk) * chunk
    return from to state.windowStartEpochMillis + roundedSlots * slot
}

/**
 * Groups the query's programmes by channel id, sorted by start. With retainExisting, buckets of
 * channels outside the new result stay (up to a bound), so rows scrolled away keep their cells
 * while a refresh runs.
 */
internal fun boundedGuideProgramMap(
    existing: Map<String, List<EpgProgram>>,
    programs: List<EpgProgram>,
    query: GuideProgramQuery,
    retainExisting: Boolean,
): Map<String, List<EpgProgram>> {
    // Matching ids go into a HashSet so each programme's channel check is a single lookup.
    val channelIds = HashSet(query.channelIds)
    val fresh = programs
        .filter { program -> matchesProgramQuery(channelIds, query, program) }
        .groupBy(GuideViewModelBoundedGuideProgramMapClosure3)
        .mapValues { (_, channelPrograms) -> channelPrograms.sortedBy(GuideViewModelBoundedGuideProgramMapClosure4) }
    // Without retaining, or with nothing to retain, only the fresh result is returned.
    if (!retainExisting || existing.isEmpty()) return fresh
    val merged = LinkedHashMap<String, List<EpgProgram>>(fresh)
    for ((channelId, channelPrograms) in existing) {
        // The bound counts fresh buckets too: with 400 or more fresh channels no older bucket is
        // kept.
        if (merged.size >= MAX_RETAINED_GUIDE_PROGRAM_BUCKETS) break
        if (channelId !in merged) merged[channelId] = channelPrograms
    }
    return merged
}

/**
 * Next window start of a guide anchored to now, once the current half hour has moved on; null
 * when the window is not anchored or already at the current half hour.
 */
internal fun rollingNowWindowTarget(
    windowStartEpochMillis: Long,
    timelineAnchoredToNow: Boolean,
    nowEpochMillis: Long,
): Long? {
    if (!timelineAnchoredToNow) return null
    val target = roundedCurrentHalfHour(nowEpochMillis)
    // The target must be strictly later than the current start, so a window already at the current
    // half hour gives null.
    return target.takeIf { it > windowStartEpochMillis }
}

/**
 * Budget for the recent projection cache, smaller in low-RAM mode.
 */
internal fun guideCategoryProjectionCacheBudget(lowRamModeEnabled: Boolean): GuideCategoryProjectionCacheBudget =
    if (lowRamModeEnabled) {
        GuideCategoryProjectionCacheBudget(maximumEntries = 3, maximumChannelReferences = 2_000, label = "low_ram")
    } else {
        GuideCategoryProjectionCacheBudget(maximumEntries = 8, maximumChannelReferences = 8_000, label = "standard")
    }

/**
 * Warm-up budget: at most one category and 800 references in low-RAM mode, four and 4,000
 * otherwise.
 */
internal fun guideCategoryProjectionWarmupBudget(lowRamModeEnabled: Boolean): GuideCategoryProjectionWarmupBudget =
    if (lowRamModeEnabled) {
        GuideCategoryProjectionWarmupBudget(maximumCandidates = 1, maximumChannelReferences = 800)
    } else {
        GuideCategoryProjectionWarmupBudget(maximumCandidates = 4, maximumChannelReferences = 4_000)
    }

/** Provider categories next to the selected one in the category list, nearest first. */
internal fun adjacentProviderCategoryIdsForWarmup(state: GuideUiState): List<String> {
    val ids = state.categories.map(LiveCategory::id)
    val selectedIndex = ids.indexOf(state.selectedCategoryId)
    // Without a selected category in the list, the first two categories are taken.
    if (selectedIndex < 0) return ids.take(2)
    // Nearest first, after then before: for [a,b,c,d,e] with c selected this gives d, b, e, a;
    // with a selected it gives b, c.
    return (1..2).flatMap { distance ->
        listOfNotNull(ids.getOrNull(selectedIndex + distance), ids.getOrNull(selectedIndex - distance))
    }
}

/**
 * Plain category ids are counted from channelsByCategoryId, qualified ids from the multi-playlist
 * groups by source and category; unknown ids count 0.
 */
internal fun estimatedProviderCategoryChannelCount(state: GuideUiState, categoryId: String): Int =
    state.channelsByCategoryId[categoryId]?.size
        ?: QualifiedCategoryKey.decodeOrNull(categoryId)?.let { key ->
            state.multiPlaylistChannelGroups?.channelsBySourceAndCategoryId?.get(key.sourceId)?.get(key.categoryId)?.size
        }
        ?: 0

/**
 * An emission that carries channels of playlists outside its own scope is a leftover of the
 * previous playlist set and must not replace the catalog.
 */
internal fun shouldIgnoreStaleGuideCatalogScopeEmission(
    currentChannels: List<Channel>,
    incomingChannels: List<Channel>,
    lastScope: GuideChannelCatalogScope?,
    incomingScope: GuideChannelCatalogScope,
): Boolean {
    // Only a changed scope with channels on both sides and multi-playlist mode on can be stale.
    if (lastScope == null || lastScope == incomingScope || incomingChannels.isEmpty() || currentChannels.isEmpty()) return false
    if (!incomingScope.multiPlaylistEnabled) return false
    val incomingSources = multiPlaylistSourceIds(incomingChannels)
    // For example, a scope of playlists {p1} receiving channels from {p1, p2} is ignored as a
    // leftover emission.
    return incomingSources.isNotEmpty() && !incomingScope.sourceIds.containsAll(incomingSources)
}

/** An empty emission for the same scope is transient (the catalog is being rewritten): keep the list. */
internal fun shouldRetainCompleteGuideChannelCatalog(
    currentChannels: List<Channel>,
    incomingChannels: List<Channel>,
    lastScope: GuideChannelCatalogScope?,
    incomingScope: GuideChannelCatalogScope,
): Boolean = incomingChannels.isEmpty() && currentChannels.isNotEmpty() && lastScope == incomingScope

/** Playlists whose category visibility applies to the guide. */
internal fun guideVisibilitySourceIds(
    multiPlaylistEnabled: Boolean,
    activePlaylistIds: Set<String>,
    channels: List<Channel>,
): Set<String> =
    if (multiPlaylistEnabled) activePlaylistIds + multiPlaylistSourceIds(channels) else emptySet()

/** A middleware guide is stored under the app's live channel ids (its fingerprint names the channel map). */
internal fun usesChannelMappedEpgCache(cachedEpgSourceFingerprint: String?): Boolean =
    cachedEpgSourceFingerprint?.let(::middlewareSourceKey) != null

/**
 * Maps the stored appearance density to the guide's own density type, value by value.
 */
internal fun AppearanceGuideDensity.toGuideDensity(): GuideDensity = when (this) {
    AppearanceGuideDensity.Compact -> GuideDensity.Compact
    AppearanceGuideDensity.Comfortable -> GuideDensity.Comfortable
    AppearanceGuideDensity.Spacious -> GuideDensity.Spacious
}

/**
 * Sums the size of each category's list, so a channel listed in three categories counts three
 * times.
 */
internal fun cachedChannelReferenceCount(catalog: PreparedLiveChannelBrowserCatalog): Int =
    catalog.channelsByCategoryKey.values.sumOf { it.size }
