package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.data.javaHeapAdmissionPressure
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.asGuideChannelSort
import com.nordavex.nerdypopcorn.settings.withChannelSortingOverride
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

class GuideViewModel(
    application: NerdyApplication
) : ViewModel() {
    private var channelProjectionUpdateJob: Job? = null
    internal val liveTvRepository = application.liveTvRepository
    internal val xtreamRepository = application.xtreamRepository
    internal val _uiState = MutableStateFlow(GuideUiState())
    private val catalogReadGeneration = AtomicLong()
    internal val recentGuideCategoryProjectionCache = RecentGuideCategoryProjectionCache()
    private val recentProgramsByCategory = LinkedHashMap<String, Map<String, List<EpgProgram>>>()
    private var lastGuideMemoryReleaseLogAtMillis: Long = Long.MIN_VALUE

    private fun publishChannelProjection(
        onPublished: (GuideUiState) -> Unit = {},
        transform: (GuideUiState) -> GuideUiState
    ) {
        // Cancels the previous projection, so only the newest transform can publish.
        channelProjectionUpdateJob?.cancel()
        channelProjectionUpdateJob = viewModelScope.launch(Dispatchers.Default) {
            // A superseded projection stops before it can overwrite a newer one.
            val published = _uiState.updateAndGet { state ->
                transform(state).also { ensureActive() }
            }
            // Runs after the state update succeeds, and is skipped if the job was cancelled first.
            onPublished(published)
            updateProgramQuery()
        }
    }

    private fun publishSelectedCategory(
        categoryId: String,
        programsByStream: Map<String, List<EpgProgram>>,
        fallbackState: GuideUiState? = null,
        refreshPrograms: Boolean = true
    ) {
        publishChannelProjection(GuideViewModelPublishSelectedCategoryClosure(this)) { state ->
            val selected = withCachedChannelProjection(
                state.copy(
                    selectedCategoryId = categoryId,
                    detailsProgram = null,
                    jumpSelection = null
                )
            )
            // Borrow the fallback channel set for catch-up, or when the selection has no visible channels yet.
            val base = if (categoryId != "__nerdy_catchup__" && selected.visibleChannels.isNotEmpty() ||
                fallbackState == null ||
                categoryId != "__nerdy_catchup__" && fallbackState.channels.isEmpty()
            ) {
                state
            } else {
                state.copy(
                    channels = fallbackState.channels,
                    channelsByCategoryId = fallbackState.channelsByCategoryId,
                    multiPlaylistChannelGroups = fallbackState.multiPlaylistChannelGroups,
                    liveTvChannelPresentationBySource = fallbackState.liveTvChannelPresentationBySource
                )
            }
            val projected = withCachedChannelProjection(
                base.copy(
                    selectedCategoryId = categoryId,
                    programsByStream = programsByStream,
                    detailsProgram = null
                )
            )
            // Each category change resets focus to the first row, at the program airing now in
            // that row.
            val focused = projected.withFocusedPosition(0, projected.currentTimeProgramIndex(0))
            focused.copy(
                epgState = when {
                    programsByStream.isNotEmpty() -> GuideEpgState.Ready
                    focused.isRefreshing -> GuideEpgState.Downloading
                    else -> GuideEpgState.ReadingCache
                }
            )
        }
        if (refreshPrograms) {
            // Known programs delay the query by 1000 ms. An empty map queries at once so the grid
            // fills quickly.
            updateProgramQuery(if (programsByStream.isNotEmpty()) 1000L else 0L)
        }
    }

    internal suspend fun readGuideChannelCatalog() {
        val scope = catalogReadScope()
        // Skips the read when there is no source id in scope or the source has not finished
        // loading.
        if (scope.second == null || !xtreamRepository.sourceLoaded.value) return
        // Each read takes a new generation. Only the latest read may publish its result.
        val generation = catalogReadGeneration.incrementAndGet()
        _uiState.update { it.copy(isEmpty = false, hasError = false) }
        try {
            liveTvRepository.loadCached(null)
            val channels = liveTvRepository.observeAllChannels().first()
            val empty = channels.isEmpty()
            // Results of an outdated read or a switched source are dropped.
            if (generation == catalogReadGeneration.get() && scope == catalogReadScope()) {
                _uiState.update { state ->
                    if (state.guideDataActive && state.source?.id == scope.second) {
                        state.copy(isEmpty = empty, hasError = false)
                    } else {
                        state
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so the generic Exception handler below never turns a cancellation into an
            // error state.
            throw e
        } catch (e: Exception) {
            if (generation == catalogReadGeneration.get() && scope == catalogReadScope()) {
                _uiState.update { state ->
                    if (state.guideDataActive) state.copy(isEmpty = false, hasError = true) else state
                }
            }
            Log.e("NerdyGuideWarmup", "guide_catalog_cache_read_failed", e)
        }
    }

    internal fun retainRecentPrograms(categoryKey: String, programsByStream: Map<String, List<EpgProgram>>, reason: String) {
        if (programsByStream.isEmpty()) return
        // Under heap pressure the caches are emptied and the new entry is not stored, so retention
        // never adds memory while the heap is tight.
        if (releaseTransientGuideCachesForHeapPressure(reason) != null) return
        synchronized(recentProgramsByCategory) {
            recentProgramsByCategory[categoryKey] = programsByStream
        }
    }

    private fun releaseTransientGuideCachesForHeapPressure(reason: String): AppMemoryPressureLevel? {
        val runtime = Runtime.getRuntime()
        val pressure = javaHeapAdmissionPressure(
            runtime.totalMemory() - runtime.freeMemory(),
            runtime.maxMemory()
        ) ?: return null
        // The size is captured before clearing so the log line reports how many entries were
        // released.
        val recentEntryCount = synchronized(recentProgramsByCategory) {
            recentProgramsByCategory.size.also { recentProgramsByCategory.clear() }
        }
        val projectionReferenceCount = recentGuideCategoryProjectionCache.cachedChannelReferenceCount()
        recentGuideCategoryProjectionCache.clear()
        val nowMillis = SystemClock.elapsedRealtime()
        // Long.MIN_VALUE marks that nothing has been logged yet, so the first release always logs
        // and the subtraction below is never evaluated on the sentinel.
        val lastLogAtMillis = lastGuideMemoryReleaseLogAtMillis
        // Log at most once every 30 seconds.
        if (lastLogAtMillis != Long.MIN_VALUE && nowMillis - lastLogAtMillis < 30_000L) return pressure
        lastGuideMemoryReleaseLogAtMillis = nowMillis
        Log.w(
            "NerdyGuideWarmup",
            "guide_transient_cache_release pressure=${pressure.label} reason=$reason recentProgramEntries=$recentEntryCount projectionReferences=$projectionReferenceCount"
        )
        return pressure
    }

    private fun categoryChannelSortingOverrideState(
        scopeKey: String,
        categoryId: String,
        sorting: ChannelSortingDefault?,
        state: GuideUiState
    ): GuideUiState {
        // The override is stored per scope and category. A null sorting passes null to clear it.
        // Focus is then kept on the same channel after re-sorting.
        return withCachedChannelProjection(
            state.copy(
                tvGuideSettings = state.tvGuideSettings.withChannelSortingOverride(
                    scopeKey,
                    categoryId,
                    sorting?.asGuideChannelSort()
                )
            )
        ).withStableFocusedChannel()
    }

    private fun handleCategorySortingOverrideError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }

    private fun shiftWindowState(halfHourSteps: Int, nowEpochMillis: Long, state: GuideUiState): GuideUiState {
        // One step is 1,800,000 ms. For example, -2 steps moves the window start back one hour.
        // The window counts as "at now" only when it lands exactly on nowEpochMillis.
        val next = halfHourSteps * (30 * 60_000L) + state.windowStartEpochMillis
        val updated = state.copy(windowStartEpochMillis = next, windowAtNow = next == nowEpochMillis)
        return updated.withFocusedPosition(updated.focusedRowIndex, updated.focusedProgramIndex)
    }

    private fun shiftWindowBackTowardNowState(state: GuideUiState): GuideUiState {
        val nowEpochMillis = roundedCurrentHalfHour()
        // Moves back one half hour but never earlier than the current rounded half hour. A window
        // already at or before now is pulled to now.
        val next = (state.windowStartEpochMillis - 30 * 60_000L).coerceAtLeast(nowEpochMillis)
        val updated = state.copy(
            windowStartEpochMillis = next,
            windowAtNow = next == nowEpochMillis
        )
        return updated.withFocusedPosition(updated.focusedRowIndex, updated.focusedProgramIndex)
    }

    private fun handleToggleDensityError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }

    private fun handleToggleDetailsPanelError(error: IOException) {
        _uiState.update { it.copy(errorMessage = "Could not save this change. Device storage may be full. Free some space and try again.") }
    }
}
