/*
 * Packages the player screen's overlay and playback state into one object that can be called with
 * no arguments and yields a Boolean, so code expecting a () -> Boolean can run
 * dismissTopPlaybackOverlayForBack without restating its long parameter list. The constructor
 * captures each value once, and invoke passes them all on unchanged and by name, returning the
 * callee's result as is. Compose state holders are captured as holders, so the delegated call
 * reads and writes whatever they contain when invoke runs, while the plain values stay fixed from
 * construction.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.player.PlayerViewModel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.Job

/**
 * The fields match the callee's parameter list one to one. Plain values such as isVodPlayback,
 * multiViewActive, redesignedLiveControlsEnabled and playbackTarget are captured at construction,
 * so if they change, the caller must build a new instance or this one keeps passing the old
 * values. Every MutableState, MutableIntState and MutableLongState is shared with the caller, so
 * writes made by the callee are visible to the screen, and the reverse also holds. state is a
 * read-only State that this class never writes. Because this is a plain class that does not
 * override equals, two instances built from the same arguments compare unequal.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x5(
    private val isVodPlayback: Boolean,
    private val viewModel: PlayerViewModel,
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
    private val vodAudioMenuVisible: MutableState<Boolean>,
    private val vodSubtitleMenuVisible: MutableState<Boolean>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val state: androidx.compose.runtime.State<PlayerUiState>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget?,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveBufferingStatusVisible: MutableState<Boolean>,
    private val liveControlsLayer: MutableState<PlayerLayer>,
    private val selectOverlayInteractionId: MutableIntState,
    private val player: Player,
) : () -> Boolean {
    // Each field is passed by name, so the order here need not match the callee's declaration. A
    // renamed parameter there, or one added without a default, stops this from compiling until the
    // argument list is changed. Nothing is read or checked before the call. The Boolean comes
    // straight from dismissTopPlaybackOverlayForBack, and any exception it throws reaches whoever
    // called invoke.
    override fun invoke(): Boolean = dismissTopPlaybackOverlayForBack(
        isVodPlayback = isVodPlayback,
        viewModel = viewModel,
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
        vodAudioMenuVisible = vodAudioMenuVisible,
        vodSubtitleMenuVisible = vodSubtitleMenuVisible,
        recentOverlayVisible = recentOverlayVisible,
        recentPlaybackError = recentPlaybackError,
        state = state,
        liveInfoOverlayVisible = liveInfoOverlayVisible,
        pendingInitialLiveInfoOverlay = pendingInitialLiveInfoOverlay,
        liveInfoOverlayTimerRequestId = liveInfoOverlayTimerRequestId,
        liveInfoOverlayRequestId = liveInfoOverlayRequestId,
        playbackTarget = playbackTarget,
        pendingInitialLiveInfoOverlayStartedAtMillis = pendingInitialLiveInfoOverlayStartedAtMillis,
        liveBufferingStatusVisible = liveBufferingStatusVisible,
        liveControlsLayer = liveControlsLayer,
        selectOverlayInteractionId = selectOverlayInteractionId,
        player = player,
    )
}
