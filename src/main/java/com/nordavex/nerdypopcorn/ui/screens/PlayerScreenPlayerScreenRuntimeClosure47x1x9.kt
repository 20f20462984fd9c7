/*
 * Packages the player screen's playback, progress-saving and overlay state into one no-argument
 * callable returning Unit, so it can be passed where a () -> Unit is expected and run
 * handlePlaybackBack with the full set of values. It takes every value that the Boolean-returning
 * closure for dismissTopPlaybackOverlayForBack in this package takes, plus VOD-side pieces: the
 * exit callback, the recovery job and pending error retry holders, a coroutine scope, the latest
 * request, position and duration holders, the progress repository and its persisted callback.
 * Because invoke returns Unit, any value handlePlaybackBack might return is not passed on.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Mutable holders such as vodRecoveryJob, pendingPlayerErrorRetry, playbackPositionMillis and
 * playbackDurationMillis are shared references, so the callee sees their contents as of the moment
 * invoke runs, not as of construction. By contrast, isVodPlayback, multiViewActive,
 * redesignedLiveControlsEnabled and playbackTarget are fixed, and a change to any of them needs a
 * new instance. latestPlaybackRequest and state are read-only State holders. player,
 * coroutineScope, vodProgressRepository, viewModel and the two callbacks are only held by
 * reference; this class neither creates nor closes them, so whoever builds it owns their lifetime.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x9(
    private val isVodPlayback: Boolean,
    private val viewModel: PlayerViewModel,
    private val player: Player,
    private val onExitPlayer: () -> Unit,
    private val vodAudioMenuVisible: MutableState<Boolean>,
    private val vodSubtitleMenuVisible: MutableState<Boolean>,
    private val state: androidx.compose.runtime.State<PlayerUiState>,
    private val vodRecoveryJob: MutableState<Job?>,
    private val pendingPlayerErrorRetry: MutableState<PendingPlayerErrorRetry?>,
    private val coroutineScope: CoroutineScope,
    private val latestPlaybackRequest: androidx.compose.runtime.State<PlaybackRequest?>,
    private val playbackPositionMillis: MutableLongState,
    private val playbackDurationMillis: MutableLongState,
    private val vodProgressRepository: VodProgressRepository,
    private val onVodProgressPersisted: (VodProgressEntry) -> Unit,
    private val redesignedLiveControlsEnabled: Boolean,
    private val rootFocusRequester: FocusRequester,
    private val numericChannelEntry: MutableState<String>,
    private val liveSportsOverlayVisible: MutableState<Boolean>,
    private val liveSportsSelectedEventGroupId: MutableState<String?>,
    private val multiViewActive: Boolean,
    private val liveSportsPinnedChannelOptions: MutableState<List<CategoryOption>>,
    private val multiViewSportsTarget: MutableState<Int?>,
    private val liveSportsConsumeOpeningSelectRelease: MutableState<Boolean>,
    private val liveSportsChannelPickerResult: MutableState<LiveSportsChannelPickerResult?>,
    private val liveSportsChannelPickerLoading: MutableState<Boolean>,
    private val liveSportsChannelSelectionError: MutableState<String?>,
    private val liveSportsChannelSelectionInProgress: MutableState<Boolean>,
    private val backOverlayDismissedAtElapsedMillis: MutableLongState,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val liveChannelBrowserMultiViewTarget: MutableState<Int?>,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserRequest: MutableState<LiveChannelBrowserRequest?>,
    private val multiViewPickerVisible: MutableState<Boolean>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget?,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveBufferingStatusVisible: MutableState<Boolean>,
    private val liveControlsLayer: MutableState<PlayerLayer>,
    private val selectOverlayInteractionId: MutableIntState,
) : () -> Unit {
    // No guard or early return runs before the delegation, so every call does the handler's full
    // work. Calling invoke twice calls handlePlaybackBack twice with the same holders, which may
    // hold different values by the second call.
    override fun invoke() {
        // The arguments are named, so their order here need not match handlePlaybackBack's
        // declaration. Renaming a parameter there, or adding one without a default, breaks
        // compilation until this list is changed. An exception thrown by the callee propagates out
        // of invoke unchanged.
        handlePlaybackBack(
            isVodPlayback = isVodPlayback,
            viewModel = viewModel,
            player = player,
            onExitPlayer = onExitPlayer,
            vodAudioMenuVisible = vodAudioMenuVisible,
            vodSubtitleMenuVisible = vodSubtitleMenuVisible,
            state = state,
            vodRecoveryJob = vodRecoveryJob,
            pendingPlayerErrorRetry = pendingPlayerErrorRetry,
            coroutineScope = coroutineScope,
            latestPlaybackRequest = latestPlaybackRequest,
            playbackPositionMillis = playbackPositionMillis,
            playbackDurationMillis = playbackDurationMillis,
            vodProgressRepository = vodProgressRepository,
            onVodProgressPersisted = onVodProgressPersisted,
            redesignedLiveControlsEnabled = redesignedLiveControlsEnabled,
            rootFocusRequester = rootFocusRequester,
            numericChannelEntry = numericChannelEntry,
            liveSportsOverlayVisible = liveSportsOverlayVisible,
            liveSportsSelectedEventGroupId = liveSportsSelectedEventGroupId,
            multiViewActive = multiViewActive,
            liveSportsPinnedChannelOptions = liveSportsPinnedChannelOptions,
            multiViewSportsTarget = multiViewSportsTarget,
            liveSportsConsumeOpeningSelectRelease = liveSportsConsumeOpeningSelectRelease,
            liveSportsChannelPickerResult = liveSportsChannelPickerResult,
            liveSportsChannelPickerLoading = liveSportsChannelPickerLoading,
            liveSportsChannelSelectionError = liveSportsChannelSelectionError,
            liveSportsChannelSelectionInProgress = liveSportsChannelSelectionInProgress,
            backOverlayDismissedAtElapsedMillis = backOverlayDismissedAtElapsedMillis,
            liveChannelBrowserVisible = liveChannelBrowserVisible,
            liveChannelBrowserMultiViewTarget = liveChannelBrowserMultiViewTarget,
            liveChannelBrowserCategoryLoadVersion = liveChannelBrowserCategoryLoadVersion,
            liveChannelBrowserCategoryPrefetchJob = liveChannelBrowserCategoryPrefetchJob,
            liveChannelBrowserLoading = liveChannelBrowserLoading,
            liveChannelBrowserError = liveChannelBrowserError,
            liveChannelBrowserRequest = liveChannelBrowserRequest,
            multiViewPickerVisible = multiViewPickerVisible,
            recentOverlayVisible = recentOverlayVisible,
            recentPlaybackError = recentPlaybackError,
            liveInfoOverlayVisible = liveInfoOverlayVisible,
            pendingInitialLiveInfoOverlay = pendingInitialLiveInfoOverlay,
            liveInfoOverlayTimerRequestId = liveInfoOverlayTimerRequestId,
            liveInfoOverlayRequestId = liveInfoOverlayRequestId,
            playbackTarget = playbackTarget,
            pendingInitialLiveInfoOverlayStartedAtMillis = pendingInitialLiveInfoOverlayStartedAtMillis,
            liveBufferingStatusVisible = liveBufferingStatusVisible,
            liveControlsLayer = liveControlsLayer,
            selectOverlayInteractionId = selectOverlayInteractionId,
        )
    }
}
