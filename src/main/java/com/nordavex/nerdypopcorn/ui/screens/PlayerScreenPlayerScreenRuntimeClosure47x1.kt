/*
 * Decides which handler gets one fullscreen player key event, and returns true when the event is
 * consumed or false to let it pass. The checks run in a fixed order: an open live channel browser,
 * back presses around overlay dismissal, the open live sports overlay, then multi-view, numeric
 * entry and sports selection, then the track picker's back, and last the default player handler.
 * Back handling spans the press and release calls: consumeBackReleaseAfterOverlayDismiss is set on
 * the press and cleared on the release. All handlers share the constructor's MutableState holders,
 * so one event's changes are seen by the next.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.os.SystemClock

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.FullscreenLiveControlsLayer
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.util.RemotePressResolver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import androidx.media3.common.Player

/**
 * Fullscreen player key handler: routes a key event to the live sports overlay, multi-view,
 * numeric channel entry and track picker before falling back to the default player handling.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1(
    private val multiViewActive: Boolean,
    private val rootFocusRequester: FocusRequester,
    private val player: Player,
    private val viewModel: PlayerViewModel,
    private val playerRemotePressResolver: RemotePressResolver,
    private val playbackRequest: PlaybackRequest,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val onOpenGuide: () -> Unit,
    private val onOpenSearch: () -> Unit,
    private val onOpenFavorites: () -> Unit,
    private val onOpenMainMenu: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onPlayPreviousLiveChannel: () -> Unit,
    private val onExitApp: () -> Unit,
    private val redesignedLiveControlsEnabled: Boolean,
    private val navigateLiveControls: (Int) -> Unit,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val liveSportsOverlayVisible: MutableState<Boolean>,
    private val consumeBackReleaseAfterOverlayDismiss: MutableState<Boolean>,
    private val backOverlayDismissedAtElapsedMillis: MutableLongState,
    private val liveSportsSelectedEventGroupId: MutableState<String?>,
    private val liveSportsPinnedChannelOptions: MutableState<List<SportsChannelOption>>,
    private val multiViewSportsTarget: MutableState<MultiViewTileRequest?>,
    private val liveSportsConsumeOpeningSelectRelease: MutableState<Boolean>,
    private val liveSportsChannelPickerResult: MutableState<SportsChannelPickerProjection?>,
    private val liveSportsChannelPickerLoading: MutableState<Boolean>,
    private val liveSportsChannelSelectionError: MutableState<String?>,
    private val liveSportsChannelSelectionInProgress: MutableState<Boolean>,
    private val sportsRepository: SportsRepository,
    private val coroutineScope: CoroutineScope,
    private val liveSportsSelectLongPressJob: MutableState<Job?>,
    private val liveSportsSelectLongPressHandled: MutableState<Boolean>,
    private val state: State<RemoteButton>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val playbackTarget: PlayerTarget,
    private val multiViewTileRequests: MutableState<List<MultiViewTileRequest>>,
    private val multiViewFocusedTileIndex: MutableIntState,
    private val multiViewSelectedPlaylistId: MutableState<String?>,
    private val liveSportsOverlaySourceId: MutableState<String?>,
    private val liveSportsOverlayEvents: MutableState<List<com.nordavex.nerdypopcorn.domain.SportsEvent>>,
    private val liveSportsChannelLibrary: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val liveSportsChannelLibrarySourceId: MutableState<String?>,
    private val liveSportsChannelLibraryHiddenCategoryIds: MutableState<Set<String>>,
    private val liveSportsChannelLibraryVisibility: MutableState<String>,
    private val liveSportsChannelLibraryOrganization: MutableState<String>,
    private val liveSportsOverlayError: MutableState<String?>,
    private val liveSportsOverlayLoading: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveSportsOverlayOpenVersion: MutableLongState,
    private val liveControlsLayer: MutableState<FullscreenLiveControlsLayer?>,
    private val multiViewActionOptions: List<MultiViewAction>,
    private val multiViewLayoutOptions: List<Int>,
    private val multiViewPlaylists: List<LiveCategory>,
    private val multiViewCategories: List<LiveCategory>,
    private val onPlayAdjacentLiveChannel: (Int) -> Unit,
    private val liveChannelBrowserMultiViewTarget: MutableState<MultiViewTileRequest?>,
    private val multiViewActionsVisible: MutableState<Boolean>,
    private val multiViewSelectLongPressHandled: MutableState<Boolean>,
    private val multiViewSelectLongPressJob: MutableState<Job?>,
    private val multiViewActionIndex: MutableIntState,
    private val multiViewPresentation: MutableState<MultiViewPresentation>,
    private val multiViewTileCount: MutableIntState,
    private val multiViewFocusedChannelIndex: MutableIntState,
    private val liveCategories: State<List<LiveCategory>>,
    private val multiViewSelectedCategoryId: MutableState<String?>,
    private val multiViewPendingFocusChannelId: MutableState<String?>,
    private val multiViewSourceChannels: List<Channel>,
    private val multiViewChannelsByCategory: Map<String, List<Channel>>,
    private val multiViewPickerVisible: MutableState<Boolean>,
    private val multiViewPlaylistPaneVisible: MutableState<Boolean>,
    private val multiViewCategoryPaneVisible: MutableState<Boolean>,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val liveChannelBrowserRequest: MutableState<LiveChannelBrowserRequest?>,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSections: State<List<MultiPlaylistBrowserSection>>,
    private val collapsedPlaylistIds: State<Set<String>>,
    private val liveChannelBrowserAllChannels: MutableState<List<Channel>>,
    private val liveChannelBrowserLoadedSourceId: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKey: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategory: MutableState<MultiPlaylistBrowserCategoryRef?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val appSettings: State<AppSettings>,
    private val liveChannelBrowserOpenVersion: MutableLongState,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveTvRepository: LiveTvRepository,
    private val multiViewSportsEventContexts: MutableState<Map<Int, SportsEventCountdownContext?>>,
    private val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    private val multiViewSession: MutableLongState,
    private val multiViewDownLongPressJob: MutableState<Job?>,
    private val multiViewDownLongPressHandled: MutableState<Boolean>,
    private val multiViewLayoutMenuVisible: MutableState<Boolean>,
    private val multiViewLayoutOptionIndex: MutableIntState,
    private val multiViewFocusedCategoryIndex: MutableIntState,
    private val multiViewRetryGenerations: MutableState<Map<Int, Int>>,
    private val liveRecoveryJob: MutableState<Job?>,
    private val multiViewFocusedPlaylistIndex: MutableIntState,
    private val multiViewPickerChannels: MutableState<List<Channel>>,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val numericChannelEntry: MutableState<String?>,
    private val consumeNumericChannelEntryBackRelease: MutableState<Boolean>,
    private val onPlayNumericLiveChannel: (Int) -> Unit,
    private val liveControlsTrackPickerVisible: MutableState<Boolean>,
    private val liveControlsTrackPickerDismissRequestVersion: MutableIntState,
    private val context: Context,
    private val currentPrograms: List<EpgProgram>,
    private val recentChannelsForOverlay: List<RecentChannel>,
    private val firstRemoteInputLogged: MutableState<Boolean>,
    private val suppressBackNavigationUntilElapsedMillis: Long,
    private val consumeBackReleaseAfterFullscreenEntry: MutableState<Boolean>,
    private val vodAudioMenuVisible: MutableState<Boolean>,
    private val vodSubtitleMenuVisible: MutableState<Boolean>,
    private val liveBufferingStatusVisible: MutableState<Boolean>,
    private val selectOverlayInteractionId: MutableIntState,
    private val onExitPlayer: () -> Unit,
    private val vodRecoveryJob: MutableState<Job?>,
    private val pendingPlayerErrorRetry: MutableState<PlaybackRequest?>,
    private val latestPlaybackRequest: State<PlaybackRequest?>,
    private val playbackPositionMillis: MutableLongState,
    private val playbackDurationMillis: MutableLongState,
    private val vodProgressRepository: VodProgressRepository,
    private val onVodProgressPersisted: (java.util.UUID) -> Unit,
    private val catchupDurationOverrideMillis: Long?,
    private val catchupStartOffsetMillis: Long,
    private val pendingCatchupSeekTargetMillis: MutableLongState,
    private val vodSkipFeedbackLabel: MutableState<String?>,
    private val vodSkipFeedbackRequestId: MutableIntState,
    private val catchupSeekJob: MutableState<Job?>,
    private val vodBufferingStatusVisible: MutableState<Boolean>,
    private val currentEpgProgram: EpgProgram?,
) : (KeyEvent) -> Boolean {
    // Each branch below returns as soon as it owns the event, so the order of the checks sets
    // their priority. Moving a branch changes which handler sees a key first. For example, placing
    // the multi-view chain above the sports overlay branch would let multi-view react to keys
    // meant for the overlay.
    override fun invoke(event: KeyEvent): Boolean {
        // While the live channel browser is visible, every key, including back, is reported as not
        // consumed. None of the handlers in this class run for it, and the consume flags are
        // neither read nor changed.
        if (liveChannelBrowserVisible.value) {
            // Returning false here means a back release that arrives while the browser is open
            // leaves consumeBackReleaseAfterOverlayDismiss as it was. A later event may still find
            // the flag set.
            return false
        }
        // The first argument is true only for a back key while multi-view is active. The helper
        // also gets the overlay's visibility, the pending-release flag and the result of the time
        // check against the last recorded overlay dismissal. When it says yes, the key is
        // swallowed before the live sports overlay branch below can see it.
        if (shouldConsumeMultiViewBackAfterOverlayDismiss(
                multiViewActive && isBackKey(event.key),
                liveSportsOverlayVisible.value,
                consumeBackReleaseAfterOverlayDismiss.value,
                shouldSuppressCurrentBackNavigationAfterOverlayDismiss(backOverlayDismissedAtElapsedMillis),
            )
        ) {
            // Only the release clears the flag. The press that matched the guard stays consumed
            // and leaves the flag set, so its release is also caught here and ends the sequence.
            if (event.type == KeyEventType.KeyUp) {
                consumeBackReleaseAfterOverlayDismiss.value = false
            }
            // Both the press and the release of a guarded back key return true. This holds even
            // when the release is the event that cleared the flag.
            return true
        }
        // Back while the live sports overlay is open closes the channel picker first, then the overlay
        if (liveSportsOverlayVisible.value && isBackKey(event.key)) {
            // The event type is read once and then compared against KeyDown and KeyUp. Any other
            // type falls through both tests and is still consumed by the return below.
            val type = event.type
            // Dismissal happens on the press, not the release. The release is then only used to
            // clear the pending-release flag.
            if (type == KeyEventType.KeyDown) {
                // If a release is still pending, for example when a held back key sends repeated
                // KeyDown events, nothing more is dismissed. One physical press therefore closes
                // at most one layer: the picker, or the overlay.
                if (!consumeBackReleaseAfterOverlayDismiss.value) {
                    // A non-null selected event group id selects the picker path. That path also
                    // receives the overlay's visibility flag, the multi-view target and the
                    // dismissal timestamp. It does not make the focus request below.
                    if (liveSportsSelectedEventGroupId.value != null) {
                        // Every picker-related state holder is handed over together so the helper
                        // can reset them as a group, including the pinned channel options and the
                        // selection error and progress flags.
                        dismissLiveSportsChannelPicker(
                            multiViewActive,
                            liveSportsSelectedEventGroupId,
                            liveSportsPinnedChannelOptions,
                            liveSportsOverlayVisible,
                            multiViewSportsTarget,
                            liveSportsConsumeOpeningSelectRelease,
                            liveSportsChannelPickerResult,
                            liveSportsChannelPickerLoading,
                            liveSportsChannelSelectionError,
                            liveSportsChannelSelectionInProgress,
                            backOverlayDismissedAtElapsedMillis,
                        )
                    } else {
                        // The overlay is closed with the reason string "back". It receives the
                        // same picker state holders as the picker path, so any picker state that
                        // is left over is handled in the same call.
                        closeLiveSportsOverlay(
                            liveSportsOverlayVisible,
                            multiViewSportsTarget,
                            liveSportsConsumeOpeningSelectRelease,
                            liveSportsSelectedEventGroupId,
                            liveSportsChannelPickerResult,
                            liveSportsChannelPickerLoading,
                            liveSportsChannelSelectionError,
                            liveSportsChannelSelectionInProgress,
                            liveSportsPinnedChannelOptions,
                            "back",
                        )
                        // The time is taken from SystemClock.elapsedRealtime, which counts from
                        // boot and ignores wall-clock changes.
                        // shouldSuppressCurrentBackNavigationAfterOverlayDismiss reads this same
                        // holder in the guard above.
                        backOverlayDismissedAtElapsedMillis.longValue = SystemClock.elapsedRealtime()
                        // Focus returns to the player root once the overlay is closed. The three
                        // strings tag the screen, the target and the reason for
                        // requestFocusSafely.
                        rootFocusRequester.requestFocusSafely(
                            "PlayerScreen",
                            "player_root",
                            "live_sports_back",
                        )
                    }
                    // The flag is set on both paths. The matching release is then swallowed even
                    // if the overlay is already hidden when it arrives, either by the guard above
                    // or by the release callbacks given to the default handler.
                    consumeBackReleaseAfterOverlayDismiss.value = true
                }
            } else if (type == KeyEventType.KeyUp) {
                // The release ends the back sequence. The next back press can then dismiss another
                // layer.
                consumeBackReleaseAfterOverlayDismiss.value = false
            }
            // Every back event reaches this point and is consumed while the overlay is visible, so
            // the default handler never sees back as an exit or navigation key here.
            return true
        }
        // Reaching this point with the overlay visible means the key is not back. The sports
        // handler's result is returned directly.
        if (liveSportsOverlayVisible.value) {
            // The result is returned without fallback. While the overlay is open, a key it does
            // not consume is still never offered to multi-view, numeric entry, the track picker or
            // the default handler.
            return handleLiveSportsSelectKeyEvent(
                isVodPlayback,
                fullAccessEnabled,
                playbackRequest,
                sportsRepository,
                multiViewActive,
                coroutineScope,
                liveSportsSelectLongPressJob,
                liveSportsSelectLongPressHandled,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                playbackTarget,
                player,
                viewModel,
                multiViewTileRequests,
                multiViewFocusedTileIndex,
                multiViewSelectedPlaylistId,
                liveSportsOverlaySourceId,
                liveSportsOverlayEvents,
                liveSportsChannelLibrary,
                liveSportsChannelLibrarySourceId,
                liveSportsChannelLibraryHiddenCategoryIds,
                liveSportsChannelLibraryVisibility,
                liveSportsChannelLibraryOrganization,
                liveSportsOverlayError,
                liveSportsSelectedEventGroupId,
                liveSportsChannelPickerResult,
                liveSportsChannelPickerLoading,
                liveSportsChannelSelectionError,
                liveSportsChannelSelectionInProgress,
                liveSportsPinnedChannelOptions,
                liveSportsOverlayLoading,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                multiViewSportsTarget,
                liveSportsOverlayOpenVersion,
                liveSportsConsumeOpeningSelectRelease,
                redesignedLiveControlsEnabled,
                liveControlsLayer,
                event.nativeKeyEvent,
            )
        }
        // The three handlers are tried in order with short-circuit ||, so the first one that
        // returns true stops the rest. They receive the platform event, event.nativeKeyEvent,
        // rather than the Compose wrapper. The last handler in the chain is the same sports
        // handler as above, but here the overlay is hidden, because the visible case has already
        // returned.
        if (handleMultiViewKeyEvent(
                multiViewActive,
                multiViewActionOptions,
                multiViewLayoutOptions,
                multiViewPlaylists,
                multiViewCategories,
                coroutineScope,
                isVodPlayback,
                fullAccessEnabled,
                playbackRequest,
                onPlayAdjacentLiveChannel,
                liveChannelBrowserVisible,
                liveChannelBrowserMultiViewTarget,
                multiViewActionsVisible,
                multiViewSelectLongPressHandled,
                multiViewSelectLongPressJob,
                multiViewActionIndex,
                multiViewPresentation,
                multiViewFocusedTileIndex,
                multiViewTileCount,
                multiViewFocusedChannelIndex,
                multiViewTileRequests,
                multiViewSelectedPlaylistId,
                liveCategories,
                multiViewSelectedCategoryId,
                multiViewPendingFocusChannelId,
                multiViewSourceChannels,
                multiViewChannelsByCategory,
                multiViewPickerVisible,
                multiViewPlaylistPaneVisible,
                multiViewCategoryPaneVisible,
                viewModel,
                prewarmedLiveChannelBrowserCatalog,
                favoriteChannelIds,
                liveChannelBrowserRequest,
                recentOverlayVisible,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                playbackTarget,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveChannelBrowserError,
                liveChannelBrowserPreparedCatalog,
                multiPlaylistSections,
                collapsedPlaylistIds,
                liveChannelBrowserAllChannels,
                liveChannelBrowserLoadedSourceId,
                liveChannelBrowserSelectedCategoryKey,
                multiPlaylistSelectedBrowserCategory,
                liveChannelBrowserLoading,
                appSettings,
                liveChannelBrowserOpenVersion,
                liveChannelBrowserCategoryLoadVersion,
                liveChannelBrowserCategoryPrefetchJob,
                liveTvRepository,
                multiViewSportsEventContexts,
                sportsRepository,
                state,
                liveSportsOverlaySourceId,
                liveSportsOverlayEvents,
                liveSportsChannelLibrary,
                liveSportsChannelLibrarySourceId,
                liveSportsChannelLibraryHiddenCategoryIds,
                liveSportsChannelLibraryVisibility,
                liveSportsChannelLibraryOrganization,
                liveSportsOverlayError,
                liveSportsSelectedEventGroupId,
                liveSportsChannelPickerResult,
                liveSportsChannelPickerLoading,
                liveSportsChannelSelectionError,
                liveSportsChannelSelectionInProgress,
                liveSportsPinnedChannelOptions,
                liveSportsOverlayLoading,
                liveSportsOverlayVisible,
                multiViewSportsTarget,
                liveSportsOverlayOpenVersion,
                onReplacePlaybackRequest,
                rootFocusRequester,
                multiViewSession,
                liveSportsConsumeOpeningSelectRelease,
                multiViewDownLongPressJob,
                multiViewDownLongPressHandled,
                multiViewLayoutMenuVisible,
                multiViewLayoutOptionIndex,
                multiViewFocusedCategoryIndex,
                multiViewRetryGenerations,
                liveRecoveryJob,
                player,
                multiViewFocusedPlaylistIndex,
                multiViewPickerChannels,
                channelLibraryRepository,
                event.nativeKeyEvent,
            ) || handleNumericChannelEntryKeyEvent(
                isVodPlayback,
                multiViewActive,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                playbackRequest,
                playbackTarget,
                player,
                numericChannelEntry,
                consumeNumericChannelEntryBackRelease,
                onPlayNumericLiveChannel,
                event.nativeKeyEvent,
            ) || handleLiveSportsSelectKeyEvent(
                isVodPlayback,
                fullAccessEnabled,
                playbackRequest,
                sportsRepository,
                multiViewActive,
                coroutineScope,
                liveSportsSelectLongPressJob,
                liveSportsSelectLongPressHandled,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                playbackTarget,
                player,
                viewModel,
                multiViewTileRequests,
                multiViewFocusedTileIndex,
                multiViewSelectedPlaylistId,
                liveSportsOverlaySourceId,
                liveSportsOverlayEvents,
                liveSportsChannelLibrary,
                liveSportsChannelLibrarySourceId,
                liveSportsChannelLibraryHiddenCategoryIds,
                liveSportsChannelLibraryVisibility,
                liveSportsChannelLibraryOrganization,
                liveSportsOverlayError,
                liveSportsSelectedEventGroupId,
                liveSportsChannelPickerResult,
                liveSportsChannelPickerLoading,
                liveSportsChannelSelectionError,
                liveSportsChannelSelectionInProgress,
                liveSportsPinnedChannelOptions,
                liveSportsOverlayLoading,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                multiViewSportsTarget,
                liveSportsOverlayOpenVersion,
                liveSportsConsumeOpeningSelectRelease,
                redesignedLiveControlsEnabled,
                liveControlsLayer,
                event.nativeKeyEvent,
            )
        ) {
            // A key claimed by multi-view, numeric entry or sports selection never reaches the
            // track picker or the default handler.
            return true
        }
        // Back closes the live controls track picker only when no earlier handler claimed the key.
        // The picker's visibility flag is not changed here.
        if (liveControlsTrackPickerVisible.value && isBackKey(event.key)) {
            // Unlike the sports overlay branch, there is no check for a pending release. Each
            // KeyDown, including repeats from a held key, raises the counter again.
            if (event.type == KeyEventType.KeyDown) {
                // Dismissal is requested by changing this counter. For example, a value of 3
                // becomes 4, which differs from the value last seen by anything comparing against
                // it.
                liveControlsTrackPickerDismissRequestVersion.intValue += 1
                // The shared overlay flag is reused. Its release is therefore consumed here, or by
                // the default handler's release callbacks if the picker is hidden by then.
                consumeBackReleaseAfterOverlayDismiss.value = true
            } else if (event.type == KeyEventType.KeyUp) {
                // Clearing the flag on release lets the next back press be treated as a new one.
                consumeBackReleaseAfterOverlayDismiss.value = false
            }
            // The picker's back is consumed for both press and release, so the default handler
            // never receives it. The default handler below gets the Compose event itself, and
            // appSettings.value is read once for this event.
            return true
        }
        // Nothing else claimed the key: fall back to the regular fullscreen player handling
        return handlePlayerPreviewKeyEvent(
            event,
            player,
            viewModel,
            appSettings.value,
            playerRemotePressResolver,
            playbackRequest,
            isVodPlayback,
            fullAccessEnabled,
            true,
            onOpenGuide,
            onOpenSearch,
            onOpenFavorites,
            onOpenMainMenu,
            onOpenSettings,
            onPlayPreviousLiveChannel,
            onExitApp,
            PlayerScreenPlayerScreenRuntimeClosure47x1x1(
                isVodPlayback,
                playbackRequest,
                context,
                playbackTarget,
                currentPrograms,
                recentChannelsForOverlay,
                firstRemoteInputLogged,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                appSettings,
                liveInfoOverlayVisible,
                player,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x2(suppressBackNavigationUntilElapsedMillis),
            { consumeBackReleaseAfterFullscreenEntry.value },
            {
                // The default handler reads the entry flag through the lambda above and clears it
                // through this one, so the check happens at its own time rather than on a value
                // copied when this class was created. The three small lambdas that follow give it
                // the same read, set and clear access to consumeBackReleaseAfterOverlayDismiss.
                consumeBackReleaseAfterFullscreenEntry.value = false
                // The log line includes the live info overlay request id as it is at the moment
                // the entry release is consumed.
                logInitialLiveInfoOverlay(
                    playbackTarget,
                    "entry_back_release_consumed requestId=${liveInfoOverlayRequestId.intValue}",
                )
            },
            PlayerScreenPlayerScreenRuntimeClosure47x1x5(
                isVodPlayback,
                viewModel,
                redesignedLiveControlsEnabled,
                rootFocusRequester,
                numericChannelEntry,
                liveSportsOverlayVisible,
                liveSportsSelectedEventGroupId,
                multiViewActive,
                liveSportsPinnedChannelOptions,
                multiViewSportsTarget,
                liveSportsConsumeOpeningSelectRelease,
                liveSportsChannelPickerResult,
                liveSportsChannelPickerLoading,
                liveSportsChannelSelectionError,
                liveSportsChannelSelectionInProgress,
                backOverlayDismissedAtElapsedMillis,
                liveChannelBrowserVisible,
                liveChannelBrowserMultiViewTarget,
                liveChannelBrowserCategoryLoadVersion,
                liveChannelBrowserCategoryPrefetchJob,
                liveChannelBrowserLoading,
                liveChannelBrowserError,
                liveChannelBrowserRequest,
                multiViewPickerVisible,
                vodAudioMenuVisible,
                vodSubtitleMenuVisible,
                recentOverlayVisible,
                recentPlaybackError,
                state,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                playbackTarget,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveBufferingStatusVisible,
                liveControlsLayer,
                selectOverlayInteractionId,
                player,
            ),
            { consumeBackReleaseAfterOverlayDismiss.value = true },
            { consumeBackReleaseAfterOverlayDismiss.value },
            { consumeBackReleaseAfterOverlayDismiss.value = false },
            PlayerScreenPlayerScreenRuntimeClosure47x1x9(
                isVodPlayback,
                viewModel,
                player,
                onExitPlayer,
                vodAudioMenuVisible,
                vodSubtitleMenuVisible,
                state,
                vodRecoveryJob,
                pendingPlayerErrorRetry,
                coroutineScope,
                latestPlaybackRequest,
                playbackPositionMillis,
                playbackDurationMillis,
                vodProgressRepository,
                onVodProgressPersisted,
                redesignedLiveControlsEnabled,
                rootFocusRequester,
                numericChannelEntry,
                liveSportsOverlayVisible,
                liveSportsSelectedEventGroupId,
                multiViewActive,
                liveSportsPinnedChannelOptions,
                multiViewSportsTarget,
                liveSportsConsumeOpeningSelectRelease,
                liveSportsChannelPickerResult,
                liveSportsChannelPickerLoading,
                liveSportsChannelSelectionError,
                liveSportsChannelSelectionInProgress,
                backOverlayDismissedAtElapsedMillis,
                liveChannelBrowserVisible,
                liveChannelBrowserMultiViewTarget,
                liveChannelBrowserCategoryLoadVersion,
                liveChannelBrowserCategoryPrefetchJob,
                liveChannelBrowserLoading,
                liveChannelBrowserError,
                liveChannelBrowserRequest,
                multiViewPickerVisible,
                recentOverlayVisible,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                playbackTarget,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveBufferingStatusVisible,
                liveControlsLayer,
                selectOverlayInteractionId,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x10(
                isVodPlayback,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x11(
                isVodPlayback,
                playbackRequest,
                catchupDurationOverrideMillis,
                catchupStartOffsetMillis,
                player,
                viewModel,
                coroutineScope,
                pendingCatchupSeekTargetMillis,
                playbackPositionMillis,
                vodSkipFeedbackLabel,
                vodSkipFeedbackRequestId,
                catchupSeekJob,
                liveTvRepository,
                latestPlaybackRequest,
                onReplacePlaybackRequest,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x12(
                isVodPlayback,
                player,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                playbackRequest,
                liveInfoOverlayVisible,
                liveBufferingStatusVisible,
                vodBufferingStatusVisible,
                vodSkipFeedbackLabel,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x13(
                isVodPlayback,
                viewModel,
                vodAudioMenuVisible,
                vodSubtitleMenuVisible,
                recentPlaybackError,
                selectOverlayInteractionId,
            ),
            { selectOverlayInteractionId.intValue += 1 },
            PlayerScreenPlayerScreenRuntimeClosure47x1x15(
                playbackRequest,
                isVodPlayback,
                playbackTarget,
                state,
                player,
                recentOverlayVisible,
            ),
            {
                // This callback shows the live info overlay without any readiness check. The
                // adjacent-channel callback below checks readiness before making the same call.
                showLiveInfoOverlayNow(
                    pendingInitialLiveInfoOverlay,
                    pendingInitialLiveInfoOverlayStartedAtMillis,
                    liveInfoOverlayTimerRequestId,
                    liveInfoOverlayVisible,
                    liveInfoOverlayRequestId,
                    playbackTarget,
                )
            },
            PlayerScreenPlayerScreenRuntimeClosure47x1x17(
                isVodPlayback,
                state,
                recentOverlayVisible,
                liveChannelBrowserVisible,
                liveSportsOverlayVisible,
                pendingInitialLiveInfoOverlay,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayVisible,
                liveInfoOverlayRequestId,
                playbackTarget,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x18(
                player,
                coroutineScope,
                latestPlaybackRequest,
                playbackPositionMillis,
                playbackDurationMillis,
                vodProgressRepository,
                onVodProgressPersisted,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x19(
                isVodPlayback,
                playbackRequest,
                currentEpgProgram,
                currentPrograms,
                recentChannelsForOverlay,
                state,
                player,
                recentOverlayVisible,
                liveInfoOverlayVisible,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x20(
                isVodPlayback,
                playbackRequest,
                currentEpgProgram,
                currentPrograms,
                recentChannelsForOverlay,
                state,
                player,
                recentOverlayVisible,
                liveInfoOverlayVisible,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x21(
                fullAccessEnabled,
                redesignedLiveControlsEnabled,
                viewModel,
                playbackRequest,
                isVodPlayback,
                playbackTarget,
                state,
                player,
                recentOverlayVisible,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveControlsLayer,
            ),
            PlayerScreenPlayerScreenRuntimeClosure47x1x22(
                isVodPlayback,
                playbackRequest,
                viewModel,
                recentOverlayVisible,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                playbackTarget,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                vodAudioMenuVisible,
                vodSubtitleMenuVisible,
                selectOverlayInteractionId,
            ),
            {
                // Mapped previous-channel input only acts when liveFullscreenInputReady agrees,
                // and it passes its own tag string. Otherwise the lambda does nothing; whether the
                // key counts as consumed is decided by the default handler.
                if (liveFullscreenInputReady(
                        playbackRequest,
                        isVodPlayback,
                        playbackTarget,
                        state,
                        player,
                        recentOverlayVisible,
                        "mapped_previous_channel",
                    )
                ) {
                    // The actual switch is left to the screen's callback. This class does not
                    // record a result for it.
                    onPlayPreviousLiveChannel()
                }
            },
            { direction ->
                if (liveFullscreenInputReady(
                        playbackRequest,
                        isVodPlayback,
                        playbackTarget,
                        state,
                        player,
                        recentOverlayVisible,
                        "mapped_adjacent_channel",
                    )
                ) {
                    // The pending initial overlay is cleared before showLiveInfoOverlayNow
                    // receives the same holder, so that call sees no pending initial overlay.
                    pendingInitialLiveInfoOverlay.value = false
                    // The overlay is shown before the channel changes, using the same request and
                    // timer id holders as the unconditional callback above.
                    showLiveInfoOverlayNow(
                        pendingInitialLiveInfoOverlay,
                        pendingInitialLiveInfoOverlayStartedAtMillis,
                        liveInfoOverlayTimerRequestId,
                        liveInfoOverlayVisible,
                        liveInfoOverlayRequestId,
                        playbackTarget,
                    )
                    // The direction value from the default handler is passed through unchanged.
                    onPlayAdjacentLiveChannel(direction)
                }
            },
            PlayerScreenPlayerScreenRuntimeClosure47x1x25(
                isVodPlayback,
                fullAccessEnabled,
                multiViewActive,
                playbackRequest,
                viewModel,
                prewarmedLiveChannelBrowserCatalog,
                favoriteChannelIds,
                multiViewTileRequests,
                liveChannelBrowserRequest,
                liveChannelBrowserMultiViewTarget,
                recentOverlayVisible,
                recentPlaybackError,
                liveInfoOverlayVisible,
                pendingInitialLiveInfoOverlay,
                liveInfoOverlayTimerRequestId,
                liveInfoOverlayRequestId,
                playbackTarget,
                pendingInitialLiveInfoOverlayStartedAtMillis,
                liveChannelBrowserError,
                liveChannelBrowserPreparedCatalog,
                multiPlaylistSections,
                collapsedPlaylistIds,
                liveChannelBrowserAllChannels,
                liveChannelBrowserLoadedSourceId,
                liveChannelBrowserSelectedCategoryKey,
                multiPlaylistSelectedBrowserCategory,
                liveChannelBrowserLoading,
                liveCategories,
                appSettings,
                liveChannelBrowserOpenVersion,
                liveChannelBrowserVisible,
                coroutineScope,
                liveChannelBrowserCategoryLoadVersion,
                liveChannelBrowserCategoryPrefetchJob,
                liveTvRepository,
            ),
            redesignedLiveControlsEnabled,
            liveControlsLayer.value,
            navigateLiveControls,
            {
                // This lambda passes the liveControlsLayer holder itself, so it can read or change
                // the current layer. The argument just before navigateLiveControls is only the
                // layer's value, read when this event arrived.
                revealLiveControlsOverlay(
                    fullAccessEnabled,
                    redesignedLiveControlsEnabled,
                    viewModel,
                    playbackRequest,
                    isVodPlayback,
                    playbackTarget,
                    state,
                    player,
                    recentOverlayVisible,
                    recentPlaybackError,
                    liveInfoOverlayVisible,
                    pendingInitialLiveInfoOverlay,
                    liveInfoOverlayTimerRequestId,
                    liveInfoOverlayRequestId,
                    pendingInitialLiveInfoOverlayStartedAtMillis,
                    liveControlsLayer,
                )
            },
        )
    }
}
