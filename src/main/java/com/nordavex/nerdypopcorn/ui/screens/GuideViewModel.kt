package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class GuideViewModel(
    internal val liveTvRepository: LiveTvRepository,
    internal val epgRepository: EpgRepository,
    internal val settingsRepository: SettingsRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    internal val xtreamRepository: XtreamRepository,
    private val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard,
    private val liveQualityBadgeRepository: LiveQualityBadgeRepository,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(GuideUiState())
    internal val _liveChannelBrowserCatalog = MutableStateFlow(LiveChannelBrowserCatalog())
    private val liveChannelBrowserCatalog: StateFlow<LiveChannelBrowserCatalog> =
        _liveChannelBrowserCatalog.asStateFlow()
    private val recentProgramsByCategory = mutableMapOf<String, List<EpgProgram>>()
    private var guideOpenHydrationTarget: Pair<String?, List<String>>? = null
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion = 0L
    private var guideScrollSettleJob: Job? = null
    private var programQueryUpdateJob: Job? = null
    internal var visibleChannelRange: IntRange = IntRange.EMPTY

    /**
     * Marked volatile because it is read and written from different threads.
     */
    @Volatile
    internal var lastCompletedProgramQuery: GuideProgramQuery? = null
    /**
     * This depends on `_uiState` and `visibleChannelRange` being declared above, so the first
     * query is built from the default state and an empty range.
     */
    internal val programQuery = MutableStateFlow(currentProgramQuery())
    val uiState: StateFlow<GuideUiState> =
        _uiState.asStateFlow()
    private var lastGuideMemoryReleaseLogAtMillis = 0L

    private var lastGuideDataLogKey: String? = null
    private fun markGuideScrollActivity() {
        // Skip the update when the flag is already set, to avoid emitting an identical state on
        // every scroll event.
        if (!_uiState.value.isGuideFastScrolling) {
            _uiState.update { state -> state.copy(isGuideFastScrolling = true) }
        }
        // Each new scroll event restarts the settle timer.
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
            // Program queries postponed during fast scrolling are issued once scrolling settles.
            flushDeferredProgramQuery()
        }
    }

    private var programQueryDeferredUntilScrollSettle = false

    private fun flushDeferredProgramQuery() {
        // The flag is cleared before `updateProgramQuery` runs, so that call can defer again if
        // needed.
        if (!programQueryDeferredUntilScrollSettle) return
        programQueryDeferredUntilScrollSettle = false
        updateProgramQuery()
    }

    private fun currentProgramQuery(
        state: GuideUiState = _uiState.value,
        range: IntRange = visibleChannelRange,
    ): GuideProgramQuery {
        // An inactive guide still reports its source and time window but requests no channel ids,
        // so no programs are queried.
        if (!state.guideDataActive) {
            return GuideProgramQuery(
                state.source?.id,
                emptyList(),
                state.windowStartEpochMillis,
                state.windowEndEpochMillis,
            )
        }
        val channels = epgQueryChannels(state, range, deviceCapabilityProfile)
        val (windowStart, windowEnd) = epgQueryTimeWindow(state, deviceCapabilityProfile)
        return GuideProgramQuery(
            state.source?.id,
            if (state.epgCacheUsesChannelIds) {
                // Several channels can share lookup ids, so duplicates are removed before
                // querying.
                channels.flatMap { channel -> cacheOptimizedEpgLookupIds(channel) }.distinct()
            } else {
                channels.flatMap { channel -> epgLookupIds(channel) }.distinct()
            },
            windowStart,
            windowEnd,
        )
    }

    internal var lastGuideChannelCatalogScope: GuideChannelCatalogScope? = null

    private var guideCatalogHydrationJob: Job? = null

    private var guideOpenHydrationJob: Job? = null

    private var guideCategoryProjectionWarmupJob: Job? = null

    private var categoryProgramPrefetchJob: Job? = null

    private var channelProjectionUpdateJob: Job? = null

    internal val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache()

    private val catalogReadGeneration = AtomicLong()

    private val pressuredGuideInteractionMutex = Mutex()

    // Current source id together with the playlist ids whose live catalogs are read.
    private fun catalogReadScope(): Pair<String?, List<String>> {
        val sourceId = xtreamRepository.source.value?.id
        // The ids are sorted so the same set of active playlists always gives an equal scope,
        // whatever order they are in.
        val playlistIds = if (xtreamRepository.multiPlaylistEnabled.value) {
            xtreamRepository.sources.value
                .filter { source ->
                    xtreamRepository.activePlaylistIds.value.contains(source.id) &&
                        source.contentSelection.liveTv
                }
                .map { source -> source.id }
                .sorted()
        } else {
            // In single-playlist mode only the current source is read, or nothing when there is no
            // source.
            listOfNotNull(xtreamRepository.source.value?.id)
        }
        return sourceId to playlistIds
    }

    private var categorySelectionJob: Job? = null

    internal suspend fun applyPendingGuideWarmup(): Boolean = withContext(Dispatchers.Default) {
        // Returns false when there is no pending channel.
        val channelId = pendingWarmupChannelId ?: return@withContext false
        val context = pendingWarmupGuideContext
        val openVersion = pendingWarmupGuideOpenVersion
        var applied = false
        // The update lambda can run more than once under contention, so `applied` is set inside it
        // and reflects only the attempt that was committed.
        _uiState.update { state ->
            if (state.channels.isEmpty()) return@update state
            val favoriteChannels = channelLibraryRepository.favoriteChannels.value
            // The cached projection is reused only when the favorites are unchanged; otherwise it
            // is set to null so it gets rebuilt against the new favorites.
            val channelProjection = if (state.favoriteChannels == channelLibraryRepository.favoriteChannels.value) {
                state.channelProjection
            } else {
                null
            }
            val warmedState = state.copy(
                favoriteChannels = favoriteChannels,
                windowStartEpochMillis = roundedCurrentHalfHour(),
                rollingNowWindowEnabled = true,
                channelProjection = channelProjection,
            ).focusedOnChannel(channelId, context)
            // Focusing fails when the channel is not in the current list. The original state is
            // kept unchanged and the request stays pending.
            if (warmedState.focusedChannel?.id != channelId) {
                return@update state
            }
            applied = true
            // A positive open version means the guide is being opened. Data is activated, and
            // `maxOf` keeps the positioned version from moving backwards, e.g. state 5 with open 3
            // stays 5.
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

        // Only clear the pending warmup if it still names this channel; a newer request may have
        // replaced it while the state was being updated, and that request must survive.
        if (applied && pendingWarmupChannelId == channelId) {
            pendingWarmupChannelId = null
            pendingWarmupGuideContext = null
            pendingWarmupGuideOpenVersion = 0L
            val state = _uiState.value
            android.util.Log.d(
                "NerdyGuideWarmup",
                "warmGuideForChannel channelId=$channelId selectedCategory=${state.selectedCategoryId ?: "all"}" +
                    " row=${state.focusedRowIndex} channels=${state.channels.size}" +
                    " positionedVersion=${state.positionedGuideOpenVersion}",
            )
            // The follow-up work runs only for warmups that were not tied to a guide open.
            if (openVersion == 0L) {
                viewModelScope.launch(
                    Dispatchers.Default,
                    block = GuideViewModelApplyPendingGuideWarmupClosure2x2(this@GuideViewModel, channelId),
                )
            }
        }
        applied
    }

    internal fun logGuideDataMode(programs: List<EpgProgram>) {
        val state = _uiState.value
        val mode = when {
            // An empty program list means only placeholders are drawn, whatever the cache or
            // refresh flags say.
            programs.isEmpty() -> "placeholders"
            state.usingCachedEpgData -> "cache"
            state.isRefreshing -> "partial_or_cached_during_refresh"
            else -> "fresh_cache_store"
        }
        // The key looks like "src|cache|12|40|start|end". Any change in source, mode, counts or
        // window produces a new log line.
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
            "NerdyGuideWarmup",
            "guide_epg_render mode=$mode source=${state.source?.id ?: "none"}" +
                " visibleChannels=${state.visibleChannels.size} programs=${programs.size}" +
                " visibleWindow=${state.windowStartEpochMillis}-${state.windowEndEpochMillis}" +
                " refreshing=${state.isRefreshing} cached=${state.usingCachedEpgData}",
        )
    }

    private fun focusPositionState(rowIndex: Int, programIndex: Int, state: GuideUiState): GuideUiState =
        state.withFocusedPosition(rowIndex, programIndex)

    private fun moveFocusHorizontalState(delta: Int, state: GuideUiState): GuideUiState =
        state.withFocusedPosition(state.focusedRowIndex, state.focusedProgramIndex + delta)

    /**
     * Vertical moves land on the current program of the target row rather than on the same program
     * index.
     */
    private fun moveFocusVerticalState(delta: Int, state: GuideUiState): GuideUiState =
        state.withFocusedCurrentProgram(state.focusedRowIndex + delta)

    private fun moveToNowState(windowStartEpochMillis: Long, state: GuideUiState): GuideUiState {
        val movedState = state.copy(
            windowStartEpochMillis = windowStartEpochMillis,
            rollingNowWindowEnabled = true,
        )
        // Jumping to now keeps the focused row and moves focus to the program airing at the
        // current time.
        return movedState.withFocusedPosition(
            movedState.focusedRowIndex,
            movedState.currentTimeProgramIndex(),
        )
    }

    private fun pageFocusState(delta: Int, state: GuideUiState): GuideUiState =
        state.withFocusedCurrentProgram(state.focusedRowIndex + delta)
}
