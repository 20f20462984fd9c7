package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class GuideViewModel(
    internal val liveTvRepository: LiveTvRepository,
    internal val epgRepository: EpgRepository,
    internal val settingsRepository: SettingsRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    internal val xtreamRepository: XtreamRepository,
    private val deviceCapabilityProfile: DeviceCapabilityProfile,
    private val liveQualityBadgeRepository: LiveQualityBadgeRepository,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(GuideUiState())
    val uiState: StateFlow<GuideUiState> = _uiState.asStateFlow()
    internal val _liveChannelBrowserCatalog = MutableStateFlow(PreparedLiveChannelBrowserCatalog.empty)
    val liveChannelBrowserCatalog: StateFlow<PreparedLiveChannelBrowserCatalog> =
        _liveChannelBrowserCatalog.asStateFlow()
    /**
     * Seeded from the current state so the program loader has a query before any user interaction.
     */
    internal val programQuery = MutableStateFlow(
        currentProgramQuery(),
    )
    /**
     * Generation counter for catalog reads; a read whose generation is no longer current can be
     * recognized as stale.
     */
    private val catalogReadGeneration = AtomicLong()
    /**
     * The projection cache holds fewer entries when low-RAM mode is enabled, trading recomputation
     * for memory.
     */
    internal val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache(
        maxEntries = guideCategoryProjectionCacheBudget(
            lowRamModeEnabled = deviceCapabilityProfile.lowRamModeEnabled,
        ),
    )
    private val recentProgramsByCategory = GuideViewModelRecentProgramsByCategoryClosure()
    /**
     * Long.MIN_VALUE means no memory-release log has been written yet, so the first release is
     * always logged.
     */
    private var lastGuideMemoryReleaseLogAtMillis = Long.MIN_VALUE
    /**
     * Serializes guide interactions handled under memory pressure so they do not run concurrently.
     */
    private val pressuredGuideInteractionMutex = Mutex()

    /**
     * Each pipeline runs in viewModelScope and is cancelled when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            // The five base inputs are combined and deduplicated first, so a repeated identical
            // tuple does not retrigger the outer combine.
            val baseInputs = combine(
                liveTvRepository.observeCategories(),
                liveTvRepository.observeAllChannels(),
                channelLibraryRepository.favoriteChannels,
                channelLibraryRepository.liveChannelWatchCounts,
                settingsRepository.settings,
                GuideViewModelBaseInputsClosure1x1(),
            ).distinctUntilChanged()
            // Rapid upstream changes are debounced by GUIDE_INPUT_DEBOUNCE_MILLIS, and identical
            // combined values are dropped, so the guide state is rebuilt once per quiet period,
            // not once per emission.
            combine(
                baseInputs,
                liveTvRepository.observePlaylistCategorySections(),
                xtreamRepository.source,
                GuideViewModelClosure1x1(),
            ).distinctUntilChanged()
                .debounce(GUIDE_INPUT_DEBOUNCE_MILLIS)
                .collect(GuideViewModelClosure1x2(this@GuideViewModel))
        }
        viewModelScope.launch {
            combine(
                xtreamRepository.sourceLoaded,
                xtreamRepository.source,
                GuideViewModelClosure2x1(),
            ).collect(GuideViewModelClosure2x2(this@GuideViewModel))
        }
        viewModelScope.launch {
            val guideCatalogs = combine(
                liveTvRepository.observeAllChannels(),
                xtreamRepository.source,
                xtreamRepository.sources,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                GuideViewModelGuideCatalogsClosure3x1(),
            )
            // Only distinct values derived from the UI state feed this combine, so unrelated state
            // changes do not rebuild the guide catalogs.
            combine(
                guideCatalogs,
                GuideViewModelInvokeSuspendInlinedMapClosure3x1(_uiState).distinctUntilChanged(),
                GuideViewModelClosure3x2(),
            ).collect(GuideViewModelClosure3x3(this@GuideViewModel))
        }
        viewModelScope.launch {
            channelLibraryRepository.favoriteChannels.collect(GuideViewModelClosure4x1(this@GuideViewModel))
        }
        viewModelScope.launch {
            channelLibraryRepository.liveChannelWatchCounts.collect(GuideViewModelClosure5x1(this@GuideViewModel))
        }
        // Badges are loaded before the combine starts, so the first combined emission already
        // reflects the stored badges.
        viewModelScope.launch {
            liveQualityBadgeRepository.ensureLoaded()
            combine(
                xtreamRepository.source,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                liveQualityBadgeRepository.badges,
                GuideViewModelClosure6x1(),
            ).collect(GuideViewModelClosure6x2(this@GuideViewModel))
        }
        viewModelScope.launch {
            // Categories are re-projected only when the derived UI-state value actually changes.
            combine(
                liveTvRepository.observeCategories(),
                GuideViewModelInvokeSuspendInlinedMapClosure7x1(_uiState).distinctUntilChanged(),
                GuideViewModelClosure7x2(),
            ).collect(GuideViewModelClosure7x3(this@GuideViewModel))
        }
        viewModelScope.launch {
            combine(
                settingsRepository.settings,
                xtreamRepository.source,
                xtreamRepository.activePlaylistIds,
                xtreamRepository.multiPlaylistEnabled,
                GuideViewModelClosure8x1(),
            ).collect(GuideViewModelClosure8x2(this@GuideViewModel))
        }
        // transformLatest cancels the load still running for an older query when programQuery
        // emits a new one, so only the newest query's result reaches the collector.
        viewModelScope.launch {
            // Only the latest program query is loaded; a newer query cancels the previous one.
            programQuery
                .transformLatest(GuideViewModelInvokeSuspendInlinedFlatMapLatestClosure9x1(this@GuideViewModel))
                .collect(GuideViewModelClosure9x2(this@GuideViewModel))
        }
        // collectLatest cancels handling of a refresh-state value still in progress when a
        // distinct new one arrives; the collector below sees every refresh state without
        // cancellation.
        viewModelScope.launch {
            GuideViewModelInvokeSuspendInlinedMapClosure10x1(epgRepository.refreshState)
                .distinctUntilChanged()
                .collectLatest(GuideViewModelClosure10x2(this@GuideViewModel))
        }
        viewModelScope.launch {
            epgRepository.refreshState.collect(GuideViewModelClosure11x1(this@GuideViewModel))
        }
    }

}
