package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

private const val GuideWarmupLogTag = "NerdyGuideWarmup"

class GuideViewModel : ViewModel() {

    private var channelProjectionUpdateJob: Job? = null
    private var guideOpenHydrationJob: Job? = null
    private var guideOpenHydrationTarget: Pair<String, Long>? = null
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion: Long = 0L
    internal var visibleChannelRange: IntRange? = null
    internal val _uiState: MutableStateFlow<GuideUiState>
    val uiState: StateFlow<GuideUiState>
    internal val liveChannelBrowserCatalog: StateFlow<LiveChannelBrowserCatalog>
    private val recentProgramsByCategory: LinkedHashMap<String?, Map<String, List<EpgProgram>>>

    fun focusChannelById(channelId: String?) {
        if (channelId == null) return
        // Same reset as on guide open: the old visible range and projection update no longer fit
        // the new focus.
        visibleChannelRange = null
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
            { state ->
                val channel = state.channels.getOrNull(row) ?: return@updateGuideStateForRemoteInput state
                // Once projections exist for the visible channels, the block marked current is
                // used. Before that, the program is looked up directly for the channel.
                val currentNewProgram = if (currentChannelProjectionReadyForVisibleChannels(state)) {
                    guideProgramBlocksForChannel(
                        state = state,
                        channel = channel,
                    ).firstOrNull { it.isCurrent }?.program
                } else {
                    currentChannelProgram(
                        state = state,
                        channel = channel,
                    )
                }
                focusedOnChannel(
                    state = state,
                    channelId = channel.id,
                    program = currentNewProgram,
                    contextualFrameIndex = 0,
                    row = row.coerceIn(0, state.channels.lastIndex),
                    programIndex = programIndex,
                )
            },
            GuideViewModelFocusPositionClosure2(this),
        )
    }

    fun guideContextForFullscreenReturn(
        channel: Channel,
        explicitContext: LiveGuideContext?,
    ): LiveGuideContext {
        // An explicit context from the caller is returned as is.
        if (explicitContext != null) return explicitContext
        val state = _uiState.value
        // The source that owns the channel wins. Otherwise the guide's current source is used.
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
            { state ->
                val newTime = state.focusedProgram?.startsAtEpochMillis ?: state.windowStartEpochMillis
                // Each step moves 30 minutes, clamped to the guide window. For example, delta -2
                // from 20:00 gives 19:00, or the window start if that is later.
                val movedTime = (newTime + delta * 30 * 60_000L).coerceIn(
                    minimumValue = state.windowStartEpochMillis,
                    maximumValue = state.windowEndEpochMillis,
                )
                val channel = state.focusedChannel
                val currentNewProgram = if (channel == null) null else if (currentChannelProjectionReadyForVisibleChannels(state)) {
                    guideProgramBlocksForChannel(
                        state = state,
                        channel = channel,
                    ).firstOrNull { block ->
                        movedTime in block.startEpochMillis until block.endEpochMillis
                    }?.program
                } else {
                    currentChannelProgram(
                        state = state,
                        channel = channel,
                    )
                }
                // If no block covers the new time, the previous program stays focused.
                state.copy(focusedProgram = currentNewProgram ?: state.focusedProgram)
            },
        )
    }

    fun moveFocusVertical(delta: Int) {
        markGuideScrollActivity()
        updateGuideStateForRemoteInput(
            "focus_vertical",
            { state ->
                if (state.channels.isEmpty()) {
                    return@updateGuideStateForRemoteInput state
                }
                // The row is clamped, so moving past either end stays on the first or last
                // channel.
                val newRow = (state.focusedRowIndex + delta)
                    .coerceIn(0, state.channels.lastIndex)
                val channel = state.channels[newRow]
                val focusedTime = state.focusedProgram?.startsAtEpochMillis ?: state.windowStartEpochMillis
                val currentNewProgram = if (currentChannelProjectionReadyForVisibleChannels(state)) {
                    guideProgramBlocksForChannel(
                        state = state,
                        channel = channel,
                    ).firstOrNull { block ->
                        focusedTime in block.startEpochMillis until block.endEpochMillis
                    }?.program
                } else {
                    currentChannelProgram(
                        state = state,
                        channel = channel,
                    )
                }
                focusedOnChannel(
                    state = state,
                    channelId = channel.id,
                    contextualFrameIndex = 0,
                    row = newRow,
                    program = currentNewProgram ?: state.focusedProgram,
                )
            },
            GuideViewModelMoveFocusVerticalClosure2(this),
        )
    }

    fun moveToNow() {
        // The half-hour is computed once outside the update, so a retried update uses the same
        // time.
        val windowStartEpochMillis = roundedCurrentHalfHour()
        updateGuideStateForRemoteInput(
            "move_to_now",
            { state ->
                val focusedChannel = state.focusedChannel ?: return@updateGuideStateForRemoteInput state
                state.copy(
                    windowStartEpochMillis = windowStartEpochMillis,
                    windowEndEpochMillis = guideWindowEndEpochMillisOnly(windowStartEpochMillis),
                    currentTimeEpochMillis = windowStartEpochMillis,
                ).focusedOnChannel(focusedChannel.id)
            },
            GuideViewModelMoveToNowClosure2(this),
        )
    }

    fun onGuideItemFocused(
        channel: Channel,
        program: EpgProgram?,
    ) {
        val currentState = _uiState.value
        // Re-focusing the same item is a no-op. Equality is judged by channel id, start time and
        // title, not object identity.
        if (
            currentState.focusedChannel?.id == channel.id &&
            currentState.focusedProgram?.startsAtEpochMillis == program?.startsAtEpochMillis &&
            currentState.focusedProgram?.title == program?.title
        ) {
            return
        }
        _uiState.update { state ->
            val rowIndex = visibleChannelIndex(state, channel.id).takeIf { it >= 0 } ?: state.focusedRowIndex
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
        // Only a focus that has left the loaded window triggers a new query, and only after
        // scrolling settles.
        updateProgramQueryIfFocusedChannelIsOutsideWindowWhenGuideScrollSettles()
    }

    fun onVisibleChannelRangeChanged(firstVisibleItemIndex: Int, lastVisibleItemIndex: Int) {
        val state = _uiState.value
        if (state.visibleChannels.isEmpty()) return
        // Both ends are clamped into the visible list with last >= first. For example, (-3, 99)
        // over 20 channels becomes 0..19.
        val first = firstVisibleItemIndex.coerceIn(0, state.visibleChannels.lastIndex)
        val last = lastVisibleItemIndex.coerceIn(first, state.visibleChannels.lastIndex)
        val nextRange = first..last
        // An unchanged range schedules no new query.
        if (nextRange == visibleChannelRange) return
        visibleChannelRange = nextRange
        updateProgramQueryWhenGuideScrollSettles()
    }

    fun pageFocus(direction: Int) {
        markGuideScrollActivity()
        updateGuideStateForRemoteInput(
            "focus_page",
            { state ->
                if (state.channels.isEmpty()) {
                    return@updateGuideStateForRemoteInput state
                }
                // A page is six rows. For example, direction 1 from row 10 lands on row 16, or on
                // the last row if the list is shorter.
                val newRow = (state.focusedRowIndex + direction * 6)
                    .coerceIn(0, state.channels.lastIndex)
                val channel = state.channels[newRow]
                val focusedTime = state.focusedProgram?.startsAtEpochMillis ?: state.windowStartEpochMillis
                val currentNewProgram = if (currentChannelProjectionReadyForVisibleChannels(state)) {
                    guideProgramBlocksForChannel(
                        state = state,
                        channel = channel,
                    ).firstOrNull { block ->
                        focusedTime in block.startEpochMillis until block.endEpochMillis
                    }?.program
                } else {
                    currentChannelProgram(
                        state = state,
                        channel = channel,
                    )
                }
                focusedOnChannel(
                    state = state,
                    channelId = channel.id,
                    contextualFrameIndex = 0,
                    row = newRow,
                    program = currentNewProgram ?: state.focusedProgram,
                )
            },
            GuideViewModelPageFocusClosure2(this),
        )
    }

    fun playChannel(channel: Channel) {
        playChannel(
            channel = channel,
            route = GuidePlaybackRoute.UserSelection,
        )
    }

    fun playFocusedChannel() {
        val channel = _uiState.value.focusedChannel ?: return
        playChannel(channel)
    }

    fun positionForGuideOpen(
        channelId: String?,
        guideOpenVersion: Long,
        guideContext: LiveGuideContext?,
        channel: Channel?,
    ) {
        // Versions start at 1. Zero or negative means no guide open is pending.
        if (guideOpenVersion <= 0L) return
        // The visible range is cleared and pending projection work is cancelled because the focus
        // is about to move. Both would otherwise refer to the old position.
        visibleChannelRange = null
        channelProjectionUpdateJob?.cancel()
        // Retries until the new state is stored without a concurrent change in between.
        while (true) {
            val currentState = _uiState.value
            val hasRequestedChannel = channelId == null ||
                currentState.channels.any { it.id == channelId }
            val loadingState = if (!currentState.channels.isEmpty() && hasRequestedChannel) {
                val openingState = currentState.copy(
                    windowStartEpochMillis = roundedCurrentHalfHour(),
                    isEpgLoading = true,
                    showGuideOpenLoadingOverlay = true,
                )
                val projectionReady = openingState.hasCurrentChannelProjection()
                val positionedState = openingState.focusedOnChannel(channelId, guideContext)
                // The cache map is shared with other threads, so it is read under its own lock.
                val cachedProgramsByChannelId = synchronized(recentProgramsByCategory) {
                    recentProgramsByCategory[positionedState.selectedCategoryId]
                }
                // When focusing changed the selected category, the programs cached for that
                // category are shown right away. An empty or missing cache marks the EPG as still
                // reading the cache, while a filled cache marks it ready.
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
                // A version is only kept when a specific channel is waiting. A null channel needs
                // no later positioning.
                pendingWarmupGuideOpenVersion = if (channelId == null) 0L else guideOpenVersion
                currentState.copy(
                    windowStartEpochMillis = roundedCurrentHalfHour(),
                    isEpgLoading = true,
                    showGuideOpenLoadingOverlay = true,
                    positionedGuideOpenVersion = if (channelId == null) {
                        maxOf(currentState.positionedGuideOpenVersion, guideOpenVersion)
                    } else {
                        currentState.positionedGuideOpenVersion
                    },
                )
            }
            // compareAndSet makes this a lock-free update: if another writer replaced the state
            // since it was read, the whole branch is recomputed from the fresh value. That is why
            // the warm-up fields above may be written more than once before a loop finishes.
            if (!_uiState.compareAndSet(currentState, loadingState)) continue
            val projectedState = _uiState.value
            // Hydration is skipped when no channel was requested, when a later call has replaced
            // the pending warm-up channel, or when this open version (or a newer one) is already
            // positioned. In those cases only the program query is refreshed.
            if (
                channelId == null ||
                pendingWarmupChannelId != channelId ||
                projectedState.positionedGuideOpenVersion >= guideOpenVersion
            ) {
                guideOpenHydrationJob?.cancel()
                // An empty program map gets an immediate query. If programs are already shown, the
                // query waits one second so the opening frame is not replaced at once.
                val delayMillis = if (projectedState.programsByChannelId.isEmpty()) 0L else 1_000L
                updateProgramQuery(delayMillis = delayMillis)
                return
            }
            val requestKey = Pair(channelId, guideOpenVersion)
            // A repeat call for the same channel and version leaves the running hydration alone
            // instead of restarting it.
            if (guideOpenHydrationTarget == requestKey && guideOpenHydrationJob?.isActive == true) return
            guideOpenHydrationJob?.cancel()
            guideOpenHydrationTarget = requestKey
            guideOpenHydrationJob = viewModelScope.launch {
                try {
                    withContext(
                        Dispatchers.Default,
                        GuideViewModelPositionForGuideOpenClosure2x1(this@GuideViewModel, channelId, guideContext, channel),
                    )
                    // The query only follows if hydration actually positioned this version or a
                    // newer one.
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

}
