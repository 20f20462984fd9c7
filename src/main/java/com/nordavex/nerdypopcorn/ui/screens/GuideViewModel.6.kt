package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.navigation.GuideNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideViewModel(
    private val liveTvRepository: LiveTvRepository,
    private val epgRepository: EpgRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(GuideUiState())
    private val _liveChannelBrowserCatalog = MutableStateFlow(
        PreparedLiveChannelBrowserCatalog.empty
    )

    /**
     * Access-ordered map capped at 8 categories: each read or write moves a category to the newest
     * end, and inserting a ninth evicts the least recently used one. Every access is wrapped in
     * synchronized because prefetch jobs write it from Dispatchers.Default.
     */
    private val recentProgramsByCategory = object : LinkedHashMap<String, Map<String, List<EpgProgram>>>(
        8,
        0.75f,
        true
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Map<String, List<EpgProgram>>>): Boolean = size > 8
    }
    private var categoryProgramPrefetchJob: Job? = null
    private var channelProjectionUpdateJob: Job? = null
    private var visibleChannelRange: IntRange? = null
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion: Long = 0L

    fun prefetchCategoryPrograms(categoryId: String?) {
        // Null or the already selected category has nothing to warm, so no job is started.
        if (categoryId == null || categoryId == _uiState.value.selectedCategoryId) return
        // Only the latest requested category is prefetched; a quick scroll through categories
        // cancels the earlier job instead of queueing loads.
        categoryProgramPrefetchJob?.cancel()
        categoryProgramPrefetchJob = viewModelScope.launch(Dispatchers.Default) {
            val categoryState = _uiState.value.copy(
                selectedCategoryId = categoryId,
                focusedChannel = null,
                focusedProgram = null
            ).withCachedChannelProjection()
            val cached = synchronized(recentProgramsByCategory) {
                recentProgramsByCategory.containsKey(categoryId)
            }
            // The cache is checked before the delay so a category seen recently costs no query at
            // all.
            if (cached) return@launch

            // Short debounce: if another category is requested within 75 ms, this job is cancelled
            // here before touching the repository.
            delay(75)
            // The prefetch assumes the guide will open on row 0 with focus on the program airing
            // now, and queries only that viewport.
            val focusedIndex = currentTimeProgramIndex(categoryState, 0)
            val candidate = categoryState.withFocusedPosition(0, focusedIndex)
            val query = viewportProgramQuery(candidate)
            if (query.channelIds.isEmpty()) return@launch

            val programs = epgRepository.observePrograms(
                query.sourceId,
                query.channelIds,
                query.fromEpochMillis,
                query.toEpochMillis
            ).first()
            val sparse = boundedGuideProgramMap(
                emptyMap(),
                programs,
                query,
                false
            )
            // An empty result is never cached, so a later visit still queries instead of trusting
            // an empty entry.
            if (sparse.isEmpty()) return@launch
            synchronized(recentProgramsByCategory) {
                recentProgramsByCategory[categoryId] = sparse
            }
            Log.d(
                "NerdyGuideWarmup",
                "guide_category_epg_prefetched category=$categoryId channels=${query.channelIds.size} programs=${programs.size}"
            )
        }
    }

    suspend fun prepareStartupGuideSelection() {
        // The stale visible range is dropped and any pending projection update is cancelled, so
        // neither can overwrite the fresh startup selection.
        visibleChannelRange = null
        channelProjectionUpdateJob?.cancel()
        // Building the startup selection runs on Dispatchers.Default; the state is read back
        // afterwards so the log and program query see the updated selection.
        withContext(Dispatchers.Default) {
            _uiState.update { state -> state.withStartupGuideSelection() }
        }
        val state = _uiState.value
        Log.d(
            "NerdyGuideWarmup",
            "startup_guide_selection category=${state.selectedCategoryId ?: "all"} channel=${state.focusedChannel?.id ?: "none"}"
        )
        updateProgramQuery()
    }

    fun previewChannel(channel: Channel) {
        playChannel(channel, GuidePlaybackRoute.Preview)
    }

    fun refreshEpg() {
        val source = _uiState.value.source ?: return
        viewModelScope.launch {
            epgRepository.refreshForSource(source.id, "guide_manual")
        }
    }

    fun releaseLiveChannelBrowserCatalogForVod() {
        val channelCount = _liveChannelBrowserCatalog.value.allChannels.size
        val references = cachedChannelReferenceCount(_liveChannelBrowserCatalog.value)
        // The catalog is replaced with the empty one before the repository release, so this model
        // holds no channel references while VOD runs.
        _liveChannelBrowserCatalog.value = PreparedLiveChannelBrowserCatalog.empty
        Log.i(
            "NerdyGuideWarmup",
            "fullscreen_browser_released_for_vod channels=$channelCount categoryReferences=$references"
        )
        viewModelScope.launch(Dispatchers.IO) {
            liveTvRepository.releaseInactiveGuideCatalog()
        }
    }

    fun requestWithProgramContext(request: PlaybackRequest): PlaybackRequest {
        if (!request.isLiveTv) return request
        val trustedContext = playbackProgramContext(_uiState.value, request.channel)
        // With no guide program for the channel, the request is returned unchanged.
        if (trustedContext.currentProgram == null && trustedContext.nextProgram == null) return request

        // Programs already set on the request win; guide data only fills the empty slots.
        return request.copy(
            currentProgram = request.currentProgram ?: trustedContext.currentProgram,
            nextProgram = request.nextProgram ?: trustedContext.nextProgram
        )
    }

    fun restoreNavigationSnapshot(snapshot: GuideNavigationSnapshot, version: Long) {
        visibleChannelRange = null
        pendingWarmupChannelId = null
        pendingWarmupGuideContext = null
        // Pending warm-up state is cleared so a warm-up started before the restore cannot move
        // focus away from the restored position.
        pendingWarmupGuideOpenVersion = 0L
        channelProjectionUpdateJob?.cancel()
        _uiState.update { state -> state.restoreGuideNavigationSnapshot(snapshot, version) }
        Log.d(
            "NerdyGuideWarmup",
            "restoreNavigationSnapshot version=$version channelId=${snapshot.focusedChannelId ?: "-"} category=${snapshot.selectedCategoryId ?: "all"} row=${snapshot.focusedRowIndex} program=${snapshot.focusedProgramIndex} windowStart=${snapshot.windowStartEpochMillis}"
        )
        updateProgramQuery()
    }

}
