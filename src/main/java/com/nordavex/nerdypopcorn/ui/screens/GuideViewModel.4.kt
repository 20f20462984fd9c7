package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GuideViewModel(
    context: Context,
    private val cache: GuideCache? = null,
    private val runtime: GuideRuntime? = null,
    private val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.from(context),
    private val backgroundRefreshBoundary: GuideBackgroundRefreshBoundary? = null
) : ViewModel() {
    internal val _uiState = MutableStateFlow(
        GuideUiState(
            epgCacheUsesChannelIds = cache?.containsChannelIdEpg() == true,
            programMetricCompact = false
        )
    )
    internal val programQuery = MutableStateFlow(GuideProgramQuery(null, emptyList(), 0L, 0L))
    private var programQueryUpdateJob: Job? = null
    private var programQueryDeferredUntilScrollSettle = false
    private var guideCategoryProjectionWarmupJob: Job? = null
    private val pressuredGuideInteractionMutex = Mutex()
    internal val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache(
        enabled = true,
        maximumCachedChannelReferences = guideCategoryProjectionCacheBudget(
            deviceCapabilityProfile.lowRamModeEnabled
        ).maximumCachedChannelReferences,
        onCacheEvicted = { runtime?.guideCategoryProjectionCacheEvicted?.increment() }
    )

    private fun updateGuideStateForRemoteInput(
        reason: String,
        transform: (GuideUiState) -> GuideUiState,
        afterUpdate: () -> Unit = {}
    ) {
        // A null result from the heap-pressure release means the update runs synchronously on the
        // caller. Otherwise it moves to Dispatchers.Default, and the mutex keeps pressured
        // transforms and their afterUpdate callbacks from interleaving with each other.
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

    fun dismissGuideNotice(message: String) {
        // Clear only when the shown error is still this message, so a newer error raised meanwhile
        // is not dismissed.
        _uiState.update { current ->
            if (current.errorMessage == message) current.copy(errorMessage = null) else current
        }
    }

    fun consumeFavoriteFeedback() {
        _uiState.update { it.copy(favoriteFeedback = null) }
    }

    private fun updateProgramQuery(delayMillis: Long = 0L) {
        // Cancelling the pending job means only the latest request, and its delay, produces a
        // program query.
        programQueryUpdateJob?.cancel()
        programQueryUpdateJob = viewModelScope.launch(
            Dispatchers.Default,
            block = GuideViewModelUpdateProgramQueryClosure(delayMillis, this)
        )
    }

    private fun viewportProgramQuery(state: GuideUiState): GuideProgramQuery {
        val channels = state.visibleChannels
        val viewportSize =
            if (deviceCapabilityProfile.lowRamModeEnabled) 12 else 20
        // lastIndex is -1 on an empty list, so the upper bound is raised to 0 to keep coerceIn's
        // range valid.
        val focusIndex = state.focusedRowIndex.coerceIn(0, channels.lastIndex.coerceAtLeast(0))
        // Center the viewport on the focused row, keeping it inside the channel list.
        val start = (focusIndex - viewportSize / 2).coerceIn(0, (channels.size - viewportSize).coerceAtLeast(0))
        val end = (start + viewportSize).coerceAtMost(channels.size)
        val viewportChannels = channels.subList(start, end)
        val window = epgQueryTimeWindow(state, deviceCapabilityProfile)
        return GuideProgramQuery(
            providerId = state.source?.id,
            channelIds = viewportChannels.flatMap { channel ->
                if (state.epgCacheUsesChannelIds) cacheOptimizedEpgLookupIds(channel)
                else epgLookupIds(channel)
            }.distinct(),
            windowStartEpochMillis = window.first,
            windowEndEpochMillis = window.second
        )
    }

    private fun updateProgramQueryIfFocusedChannelIsOutsideWindow() {
        val state = _uiState.value
        if (!state.guideDataActive) {
            return
        }
        val focusedChannel = state.focusedChannel ?: return
        val queriedIds = programQuery.value.channelIds.toSet()
        // With no queried ids, nothing can cover the focused channel, so always re-query.
        if (queriedIds.isEmpty()) {
            updateProgramQuery()
            return
        }
        val focusedLookupIds = if (state.epgCacheUsesChannelIds) {
            cacheOptimizedEpgLookupIds(focusedChannel)
        } else {
            epgLookupIds(focusedChannel)
        }
        // The focused channel counts as covered if any one of its lookup ids is already queried.
        if (focusedLookupIds.none(queriedIds::contains)) {
            updateProgramQuery()
        }
    }

    internal fun updateProgramQueryIfFocusedChannelIsOutsideWindowWhenGuideScrollSettles() {
        // During fast scrolling the query is only flagged, not run, so it can be issued after
        // scrolling settles.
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

    internal fun warmLikelyGuideCategoryProjections(state: GuideUiState) {
        // Only the most recent warmup runs, because an earlier one is cancelled first.
        guideCategoryProjectionWarmupJob?.cancel()
        guideCategoryProjectionWarmupJob = viewModelScope.launch(Dispatchers.Default) {
            // Yield before doing any work so a warmup that is cancelled right away by a newer call
            // costs nothing.
            yield()
            val budget = guideCategoryProjectionWarmupBudget(deviceCapabilityProfile.lowRamModeEnabled)
            var warmedCategories = 0
            var warmedChannelReferences = 0
            adjacentProviderCategoryIdsForWarmup(state).forEach { categoryId ->
                ensureActive()
                // Once the candidate limit is reached, the remaining categories are skipped but
                // still iterated. ensureActive still lets cancellation stop the loop.
                if (warmedCategories >= budget.maximumCandidates) return@forEach
                val estimatedChannelCount = estimatedProviderCategoryChannelCount(state, categoryId)
                // Skip a category with no estimated channels, one larger than the whole budget, or
                // one that would push the running total over the budget. The loop continues, so a
                // smaller later category can still fit.
                if (
                    estimatedChannelCount <= 0 ||
                    estimatedChannelCount > budget.maximumChannelReferences ||
                    warmedChannelReferences + estimatedChannelCount > budget.maximumChannelReferences
                ) return@forEach
                recentGuideCategoryProjectionCache.projectionFor(
                    state.copy(selectedCategoryId = categoryId)
                )
                warmedCategories++
                warmedChannelReferences += estimatedChannelCount
                yield()
            }
            if (warmedCategories > 0) {
                val cacheReferences = recentGuideCategoryProjectionCache.cachedChannelReferenceCount()
                val memoryLabel = guideCategoryProjectionCacheBudget(
                    deviceCapabilityProfile.lowRamModeEnabled
                ).label
                Log.d(
                    "NerdyGuideWarmup",
                    "guide_category_projections_warmed categories=$warmedCategories " +
                        "channelReferences=$warmedChannelReferences " +
                        "cacheReferences=$cacheReferences budget=$memoryLabel"
                )
            }
        }
    }

    internal fun withCachedChannelProjection(state: GuideUiState): GuideUiState {
        val currentProjection = state.channelProjection
        // Reuse the existing projection while it still matches this state, and consult the cache
        // only otherwise.
        if (currentProjection != null && currentProjection.matches(state)) return state
        return state.copy(channelProjection = recentGuideCategoryProjectionCache.projectionFor(state))
    }

    fun advanceRollingNowWindow(nowEpochMillis: Long) {
        // Caches are released here regardless of whether the window ends up advancing.
        releaseTransientGuideCachesForHeapPressure("rolling_now_window")
        val initialState = _uiState.value
        val nextWindowStart = rollingNowWindowTarget(
            windowStartEpochMillis = initialState.windowStartEpochMillis,
            timelineAnchoredToNow = initialState.timelineAnchoredToNow,
            nowEpochMillis = nowEpochMillis
        ) ?: return
        var advancedFromWindowStart: Long? = null
        // The target is recomputed inside update because update may rerun the lambda against a
        // newer state. If that state no longer yields the same target, it is left untouched.
        _uiState.update { current ->
            val nextCurrentWindowStart = rollingNowWindowTarget(
                windowStartEpochMillis = current.windowStartEpochMillis,
                timelineAnchoredToNow = current.timelineAnchoredToNow,
                nowEpochMillis = nowEpochMillis
            ) ?: return@update current
            if (nextCurrentWindowStart != nextWindowStart) return@update current

            // This is reassigned on every lambda attempt. After the update it holds the previous
            // start only if the last attempt actually advanced the window.
            advancedFromWindowStart = current.windowStartEpochMillis
            current.copy(windowStartEpochMillis = nextWindowStart)
                .withFocusedCurrentProgram(focusedIndex = current.focusedRowIndex)
        }
        // If no advance was applied, return before logging and before issuing a program query.
        val previousWindowStart = advancedFromWindowStart ?: return
        Log.i(
            "NerdyGuideRollingTime",
            "rolling_window_advanced from=$previousWindowStart to=$nextWindowStart " +
                "focusedRow=${_uiState.value.focusedRowIndex} guideActive=${_uiState.value.guideDataActive}"
        )
        updateProgramQuery()
    }

    fun channelsForLivePlaybackContext(channel: Channel, source: LiveGuideContext?): List<Channel> {
        val state = _uiState.value
        if (state.channels.isEmpty()) return emptyList()
        // Prefer the guide context, then the active category if it holds the channel, then
        // refocusing on the channel.
        val guideCategoryState =
            focusedOnChannelInGuideContext(state, channel, source)
                ?: state.takeIf { it.activeCategoryContains(channel) }
                ?: focusedOnChannel(state, channel.id, source)
        // If the chosen list lacks the channel, fall back to all channels so playback always has a
        // list containing it.
        return guideCategoryState
            .visibleChannels
            .takeIf { channels -> channels.any { it.id == channel.id } }
            ?: state.channels
    }

}
