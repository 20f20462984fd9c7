/*
 * Resolves a playback request for a channel picked in the live sports overlay and sends it either
 * into a multi-view tile or into fullscreen playback. The class captures values fixed when the
 * pick was made (overlay version, event group id, multi-view session, target tile) next to Compose
 * state holders that are read and written when the request completes. On success it first compares
 * the captured values with the current state and drops stale results. A non-null sports target
 * passes the request to applyMultiViewTilePlayback, focuses that tile and closes the overlay,
 * while a null target closes the overlay, hides the view model overlay and replaces the main
 * playback request. On failure it only updates the overlay's in-progress and error state and logs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.player.SportsMultiViewEventContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A callable object of type suspend (CoroutineScope) -> Unit, so it can run wherever such a block
 * is accepted. Plain vals such as overlayVersion, selectedEventGroupId, session, sportsTarget and
 * multiViewActive are snapshots taken at construction. The Mutable*State parameters are live
 * holders that are read and written only when invoke finishes. Most of the parameters are not used
 * here directly; they are passed through unchanged to applyMultiViewTilePlayback and
 * closeLiveSportsOverlay.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure81x5x1x1(
    private val liveTvRepository: LiveTvRepository,
    private val channel: Channel,
    private val overlayVersion: Long,
    private val selectedEventGroupId: String,
    private val sportsTarget: Int?,
    private val session: Long,
    private val multiViewActive: Boolean,
    private val sportsEventContext: SportsMultiViewEventContext,
    private val viewModel: PlayerViewModel,
    private val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    private val liveSportsOverlayVisible: MutableState<Boolean>,
    private val liveSportsOverlayOpenVersion: MutableLongState,
    private val liveSportsSelectedEventGroupId: MutableState<String?>,
    private val multiViewSession: MutableLongState,
    private val multiViewTileCount: MutableIntState,
    private val multiViewTileRequests: MutableState<Map<Int, PlaybackRequest>>,
    private val multiViewSportsEventContexts: MutableState<Map<Int, SportsMultiViewEventContext>>,
    private val coroutineScope: CoroutineScope,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val multiViewRetryGenerations: MutableState<Map<Int, Int>>,
    private val liveChannelBrowserMultiViewTarget: MutableState<Int?>,
    private val rootFocusRequester: FocusRequester,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserRequest: MutableState<UiRequest<ChannelBrowserRequest>?>,
    private val multiViewPickerVisible: MutableState<Boolean>,
    private val multiViewFocusedTileIndex: MutableIntState,
    private val multiViewFocusedChannelIndex: MutableIntState,
    private val multiViewSelectedPlaylistId: MutableState<String?>,
    private val liveCategories: State<UiListState<Category, String>?>,
    private val multiViewSelectedCategoryId: MutableState<String?>,
    private val multiViewPendingFocusChannelId: MutableState<String?>,
    private val multiViewSourceChannels: List<Channel>,
    private val multiViewChannelsByCategory: Map<String, List<Channel>>,
    private val playbackRequest: PlaybackRequest?,
    private val multiViewPresentation: MutableState<MultiViewPresentation>,
    private val multiViewPlaylistPaneVisible: MutableState<Boolean>,
    private val multiViewCategoryPaneVisible: MutableState<Boolean>,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSections: State<List<MultiPlaylistSectionUiState>?>,
    private val collapsedPlaylistIds: State<Set<String>?>,
    private val liveChannelBrowserAllChannels: MutableState<List<Channel>?>,
    private val liveChannelBrowserLoadedSourceId: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKey: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategory: MutableState<String?>,
    private val appSettings: State<AppSettings?>,
    private val liveChannelBrowserOpenVersion: MutableLongState,
    private val multiViewSportsTarget: MutableState<Int?>,
    private val liveSportsConsumeOpeningSelectRelease: MutableState<Boolean>,
    private val liveSportsChannelPickerResult: MutableState<LiveSportsChannelPickerUiState?>,
    private val liveSportsChannelPickerLoading: MutableState<Boolean>,
    private val liveSportsChannelSelectionError: MutableState<String?>,
    private val liveSportsChannelSelectionInProgress: MutableState<Boolean>,
    private val liveSportsPinnedChannelOptions: MutableState<List<ResolvedSportsChannelOption>?>
) : suspend (CoroutineScope) -> Unit {

    // The scope argument is not read. Work happens on the caller's coroutine, and completion order
    // depends only on when createPlaybackRequest returns.
    override suspend fun invoke(scope: CoroutineScope) {
        // Exactly one of the two branches below runs, depending on whether createPlaybackRequest
        // returned a success or a failure for this channel.
        liveTvRepository.createPlaybackRequest(channel)
            .onSuccess { request ->
                // Ignore results that arrive after the overlay was closed or reopened for another event.
                if (!liveSportsOverlayVisible.value
                    || overlayVersion != liveSportsOverlayOpenVersion.longValue
                    || selectedEventGroupId != liveSportsSelectedEventGroupId.value
                ) {
                    // Example: the overlay is opened with version 4 and the user picks a channel.
                    // Before the request returns, the overlay is reopened and the live version
                    // becomes 5. The captured 4 no longer matches, so the result is dropped and
                    // nothing else is touched, not even the in-progress flag.
                    return@onSuccess
                }
                // A non-null sportsTarget is the multi-view tile index the overlay was opened for.
                // Null means the pick should replace fullscreen playback.
                if (sportsTarget != null) {
                    // Multi-view needs its own staleness check on top of the overlay check. For
                    // example, a session of 7 is captured, then multi-view restarts and the live
                    // session becomes 8. The request belongs to the old tiles and is discarded.
                    // multiViewActive is a captured Boolean, so a pick made while multi-view was
                    // inactive is also dropped here.
                    if (session != multiViewSession.longValue || !multiViewActive) {
                        // Returning at this point leaves the overlay open, because
                        // closeLiveSportsOverlay is reached only after the tile has been applied.
                        return@onSuccess
                    }
                    // Installs the new request into tile sportsTarget. The sports event context is
                    // forwarded so the tile stays linked to the event it was picked from. All the
                    // browser, picker and overlay state is handed over as-is for that function to
                    // read or update.
                    applyMultiViewTilePlayback(
                        multiViewActive = multiViewActive,
                        multiViewTileCount = multiViewTileCount,
                        multiViewTileRequests = multiViewTileRequests,
                        multiViewSportsEventContexts = multiViewSportsEventContexts,
                        coroutineScope = coroutineScope,
                        channelLibraryRepository = channelLibraryRepository,
                        multiViewRetryGenerations = multiViewRetryGenerations,
                        liveChannelBrowserMultiViewTarget = liveChannelBrowserMultiViewTarget,
                        rootFocusRequester = rootFocusRequester,
                        liveChannelBrowserVisible = liveChannelBrowserVisible,
                        liveChannelBrowserCategoryLoadVersion = liveChannelBrowserCategoryLoadVersion,
                        liveChannelBrowserCategoryPrefetchJob = liveChannelBrowserCategoryPrefetchJob,
                        liveChannelBrowserLoading = liveChannelBrowserLoading,
                        liveChannelBrowserError = liveChannelBrowserError,
                        liveChannelBrowserRequest = liveChannelBrowserRequest,
                        multiViewPickerVisible = multiViewPickerVisible,
                        multiViewFocusedTileIndex = multiViewFocusedTileIndex,
                        multiViewFocusedChannelIndex = multiViewFocusedChannelIndex,
                        multiViewSelectedPlaylistId = multiViewSelectedPlaylistId,
                        liveCategories = liveCategories,
                        multiViewSelectedCategoryId = multiViewSelectedCategoryId,
                        multiViewPendingFocusChannelId = multiViewPendingFocusChannelId,
                        multiViewSourceChannels = multiViewSourceChannels,
                        multiViewChannelsByCategory = multiViewChannelsByCategory,
                        playbackRequest = playbackRequest,
                        multiViewPresentation = multiViewPresentation,
                        multiViewPlaylistPaneVisible = multiViewPlaylistPaneVisible,
                        multiViewCategoryPaneVisible = multiViewCategoryPaneVisible,
                        isVodPlayback = isVodPlayback,
                        fullAccessEnabled = fullAccessEnabled,
                        viewModel = viewModel,
                        prewarmedLiveChannelBrowserCatalog = prewarmedLiveChannelBrowserCatalog,
                        favoriteChannelIds = favoriteChannelIds,
                        recentOverlayVisible = recentOverlayVisible,
                        recentPlaybackError = recentPlaybackError,
                        liveInfoOverlayVisible = liveInfoOverlayVisible,
                        pendingInitialLiveInfoOverlay = pendingInitialLiveInfoOverlay,
                        liveInfoOverlayTimerRequestId = liveInfoOverlayTimerRequestId,
                        liveInfoOverlayRequestId = liveInfoOverlayRequestId,
                        playbackTarget = playbackTarget,
                        pendingInitialLiveInfoOverlayStartedAtMillis = pendingInitialLiveInfoOverlayStartedAtMillis,
                        liveChannelBrowserPreparedCatalog = liveChannelBrowserPreparedCatalog,
                        multiPlaylistSections = multiPlaylistSections,
                        collapsedPlaylistIds = collapsedPlaylistIds,
                        liveChannelBrowserAllChannels = liveChannelBrowserAllChannels,
                        liveChannelBrowserLoadedSourceId = liveChannelBrowserLoadedSourceId,
                        liveChannelBrowserSelectedCategoryKey = liveChannelBrowserSelectedCategoryKey,
                        multiPlaylistSelectedBrowserCategory = multiPlaylistSelectedBrowserCategory,
                        appSettings = appSettings,
                        liveChannelBrowserOpenVersion = liveChannelBrowserOpenVersion,
                        liveTvRepository = liveTvRepository,
                        targetIndex = sportsTarget,
                        nextRequest = request,
                        sportsEventContext = sportsEventContext
                    )
                    // Focus moves to the tile that just received the channel. This runs after
                    // applyMultiViewTilePlayback, so the focus index points at a tile that already
                    // holds the new request.
                    multiViewFocusedTileIndex.intValue = sportsTarget
                    // The overlay closes only after the tile is updated. The reason string
                    // separates this multi-view path from the fullscreen "channel_selected" close
                    // below.
                    closeLiveSportsOverlay(
                        liveSportsOverlayVisible = liveSportsOverlayVisible,
                        multiViewSportsTarget = multiViewSportsTarget,
                        liveSportsConsumeOpeningSelectRelease = liveSportsConsumeOpeningSelectRelease,
                        liveSportsSelectedEventGroupId = liveSportsSelectedEventGroupId,
                        liveSportsChannelPickerResult = liveSportsChannelPickerResult,
                        liveSportsChannelPickerLoading = liveSportsChannelPickerLoading,
                        liveSportsChannelSelectionError = liveSportsChannelSelectionError,
                        liveSportsChannelSelectionInProgress = liveSportsChannelSelectionInProgress,
                        liveSportsPinnedChannelOptions = liveSportsPinnedChannelOptions,
                        reason = "multiview_channel_selected"
                    )
                } else {
                    // On the fullscreen path the overlay is closed first, before the view model
                    // overlay is hidden and before playback is replaced.
                    closeLiveSportsOverlay(
                        liveSportsOverlayVisible = liveSportsOverlayVisible,
                        multiViewSportsTarget = multiViewSportsTarget,
                        liveSportsConsumeOpeningSelectRelease = liveSportsConsumeOpeningSelectRelease,
                        liveSportsSelectedEventGroupId = liveSportsSelectedEventGroupId,
                        liveSportsChannelPickerResult = liveSportsChannelPickerResult,
                        liveSportsChannelPickerLoading = liveSportsChannelPickerLoading,
                        liveSportsChannelSelectionError = liveSportsChannelSelectionError,
                        liveSportsChannelSelectionInProgress = liveSportsChannelSelectionInProgress,
                        liveSportsPinnedChannelOptions = liveSportsPinnedChannelOptions,
                        reason = "channel_selected"
                    )
                    // Called on the fullscreen path only. In the multi-view branch the view model
                    // overlay is left as it is.
                    viewModel.hideOverlay()
                    // The event id is read from live state after closeLiveSportsOverlay has run,
                    // so the log shows whatever value that call left behind rather than the
                    // captured selectedEventGroupId.
                    DataUtils.logDebug(
                        "fullscreen_live_sports_channel_selected eventId=",
                        liveSportsSelectedEventGroupId.value,
                        " channelId=",
                        channel.id,
                        "PlayerScreen"
                    )
                    // This is the last step: it hands the resolved request to the caller to swap
                    // the main player's playback. Nothing in this class reads the state again
                    // after this call.
                    onReplacePlaybackRequest(request)
                }
            }
            .onFailure { error ->
                liveSportsChannelSelectionInProgress.value = false
                // A null exception message falls back to the fixed text, so the overlay always has
                // something to show after a failure. The error is written without the version or
                // session checks, so it also lands on an overlay reopened after the pick.
                liveSportsChannelSelectionError.value = error.message ?: "Unable to play channel."
                // The throwable is passed as the third argument so its stack trace goes to the
                // warning log. The event id comes from live state at the time of failure, and the
                // channel id comes from the captured channel.
                Log.w(
                    "PlayerScreen",
                    "fullscreen_live_sports_playback_failed eventId=${liveSportsSelectedEventGroupId.value} " +
                            "channelId=${channel.id}",
                    error
                )
            }
    }
}
