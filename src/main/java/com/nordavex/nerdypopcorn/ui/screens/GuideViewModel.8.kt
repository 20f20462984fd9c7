package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.launchSettingsWrite
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.GuideDensity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideViewModel(
    private val liveTvRepository: LiveTvRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(GuideUiState())
    private val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache()
    private var guideCatalogHydrationJob: Job? = null
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion = 0L

    fun setGuideDataActive(active: Boolean) {
        var changed = false
        // Returning the same state when the flag is unchanged leaves changed false, so repeated
        // calls skip the query refresh and cache clear.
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
                    isLoading = false,
                    isRefreshing = false,
                    guideDataActive = false,
                ).withReleasedInactiveChannelCatalog()
            }
        }
        if (active) {
            // Cancelling first keeps only one hydration running when the Guide is toggled on
            // repeatedly.
            guideCatalogHydrationJob?.cancel()
            guideCatalogHydrationJob = viewModelScope.launch {
                // Phase 1: paint the active channel's category from the local cache so the
                // user sees channels immediately.
                run fastPath@{
                    val initialState = _uiState.value
                    // A state that already has channels skips the fast path and goes straight to
                    // the deferred hydration.
                    if (initialState.channels.isNotEmpty()) return@fastPath  // already hydrated
                    val source = initialState.source ?: return@fastPath
                    val activeChannel = channelLibraryRepository.activeLiveChannelForSource(source.id)?.channel
                    val activeCategoryId = activeChannel?.categoryId
                    // Without an active channel that has a non-blank category id, there is no
                    // category to paint early.
                    if (activeChannel == null || activeCategoryId.isNullOrBlank()) return@fastPath
                    val rawCategories = liveTvRepository.cachedCategoriesForSource(source.id)
                    val rawChannels = liveTvRepository
                        .cachedChannelsForSource(source.id, activeCategoryId)
                    val projectedCategories = rawCategories.map { it.projectForSource(source.id) }
                    val projectedChannels = rawChannels.map { it.projectForSource(source.id) }
                    // The selected category is the projected id, so it matches the keys of the
                    // projected channel map rather than the raw cached id.
                    val projectedCategoryId = activeChannel.projectForSource(source.id).categoryId
                    // An empty cached category leaves state untouched so the screen is not
                    // replaced with an empty list.
                    if (projectedChannels.isEmpty()) return@fastPath
                    _uiState.update { state ->
                        val current = projectedCategoryId
                            ?.let { mapOf(it to projectedChannels) }
                            .orEmpty()
                        withCachedChannelProjection(
                            state.copy(
                                channels = projectedChannels,
                                channelsByCategory = current,
                                rawCategories = projectedCategories,
                                selectedCategoryId = projectedCategoryId,
                            ),
                        )
                    }
                    // Channels now exist, so a warmup stored before hydration can be applied here
                    // instead of waiting for phase 2.
                    applyPendingGuideWarmup()
                    updateProgramQuery()
                    DataUtils.logWithCount(
                        StringBuilder("guide_fast_category_ready sourceId=${source.id} category=$activeCategoryId channels="),
                        projectedChannels.size,
                        "NerdyGuideWarmup",
                    )
                }
                // Phase 2: hydrate the rest of the catalog off the main thread after a short delay.
                delay(900L)
                // If the user already closed the Guide before the deferred hydration window
                // finished, don't start any additional work.
                if (!_uiState.value.guideDataActive) return@launch
                withContext(Dispatchers.IO, GuideViewModelSetGuideDataActiveClosure2x2(this@GuideViewModel))
                val currentCategories = withContext(
                    Dispatchers.IO,
                    GuideViewModelSetGuideDataActiveCurrentCategoriesClosure2x1(this@GuideViewModel),
                )
                withContext(
                    Dispatchers.Default,
                    GuideViewModelSetGuideDataActiveClosure2x3(this@GuideViewModel, currentCategories),
                )
                // Applied again after full hydration, since the warmup channel may only be present
                // once the whole catalog is loaded.
                applyPendingGuideWarmup()
            }
        } else {
            // Clearing the reference as well as cancelling means a later close will not cancel a
            // finished job.
            guideCatalogHydrationJob?.cancel()
            guideCatalogHydrationJob = null
        }
        if (changed) {
            updateProgramQuery()
            if (!active) {
                // The projection cache is cleared only on a real transition to inactive, in step
                // with the released catalog.
                recentGuideCategoryProjectionCache.clear()
            }
        }
    }

    fun shiftWindow(minutes: Int) {
        // The rounded half hour is read once before the update, so every retry of the state
        // transform uses the same reference time.
        val current = roundedCurrentHalfHour()
        updateGuideStateForRemoteInput(
            "shift_window",
            { state -> shiftedWindowState(minutes, current, state) },
            GuideViewModelShiftWindowClosure2(this),
        )
    }

    fun shiftWindowBackTowardNow() {
        updateGuideStateForRemoteInput(
            "shift_window_back",
            GuideUiStateTransform(3),
            GuideViewModelShiftWindowBackTowardNowClosure2(this),
        )
    }

    // Cycles Compact → Comfortable → Spacious → Compact.
    fun toggleDensity() {
        val cur = _uiState.value.guideSettings.density
        // The exhaustive when turns each density into the next appearance setting and wraps
        // Spacious back to Compact.
        val next = when (cur) {
            GuideDensity.Compact -> AppearanceGuideDensity.Comfortable
            GuideDensity.Comfortable -> AppearanceGuideDensity.Spacious
            GuideDensity.Spacious -> AppearanceGuideDensity.Compact
        }
        launchSettingsWrite(
            viewModelScope,
            GuideSettingsWriteCallback(this, 2),
            GuideViewModelToggleDensityClosure2(this, next),
        )
    }

    fun toggleDetailsPanel() {
        val showGuidePreview = _uiState.value.tvGuideSettings.showGuidePreview
        launchSettingsWrite(
            viewModelScope,
            GuideSettingsWriteCallback(this, 3),
            GuideViewModelToggleDetailsPanelClosure2(this, showGuidePreview),
        )
    }

    fun toggleFavorite(channel: Channel) {
        val value = _uiState.value
        val sourceId = value.source?.id ?: return
        // Favorite status is read before the toggle so the message describes the change made, not
        // the state afterwards.
        val wasFavorite = channel.id in value.favoriteChannelIds
        viewModelScope.launch {
            channelLibraryRepository.toggleFavorite(sourceId, channel)
            _uiState.update { state ->
                state.copy(statusMessage = if (wasFavorite) "Removed from Favorites" else "Added to Favorites")
            }
        }
    }

    fun toggleFocusedFavorite() {
        val s = _uiState.value
        val channel = s.focusedChannel ?: return
        toggleFavorite(channel)
    }

    fun warmGuideForChannel(
        channelId: String?,
        guideContext: LiveGuideContext?,
        channel: Channel?,
    ) {
        pendingWarmupChannelId = channelId
        pendingWarmupGuideContext = guideContext
        // Each new request resets the open version, so a warmup from an earlier Guide open is not
        // matched to this one.
        pendingWarmupGuideOpenVersion = 0L
        // A null channel id still clears the pending context, but there is nothing to prewarm.
        if (channelId == null) return
        viewModelScope.launch(Dispatchers.Default) {
            // Prewarm the channel's category only when no pending warmup could be applied.
            if (!applyPendingGuideWarmup()) {
                prewarmInactiveGuideCategory(channelId, guideContext, channel)
            }
        }
    }
}
