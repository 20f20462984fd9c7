/*
 * Adapts the multi-view action selector to the `(Int) -> Unit` callback shape, so a caller can
 * hand it a single option index. The instance captures a large set of values from the player
 * screen. These include Compose state holders, repositories, the view model, a coroutine scope, a
 * focus requester and plain snapshot values. Each call forwards all of them to
 * `PlayerScreenRuntime$selectMultiViewAction`. The state holders are shared by reference, so any
 * writes the target makes are seen by every other reader of the same holders.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Function reference to PlayerScreenRuntime's local selectMultiViewAction, taking the chosen option index.
internal class PlayerScreenPlayerScreenRuntimeClosure82x2x1(
    private val multiViewActionOptions: List<MultiViewAction>,
    private val multiViewLayoutOptions: List<Int>,
    private val multiViewActionsVisible: MutableState<Boolean>,
    private val multiViewPresentation: MutableState<Boolean>,
    private val multiViewFocusedTileIndex: MutableIntState,
    private val multiViewActive: Boolean,
    private val playbackRequest: PlaybackRequest?,
    private val multiViewTileCount: MutableIntState,
    private val multiViewFocusedChannelIndex: MutableIntState,
    private val multiViewTileRequests: MutableState<List<PlaybackRequest?>>,
    private val multiViewSelectedPlaylistId: MutableState<String?>,
    private val liveCategories: State<List<Category>>,
    private val multiViewSelectedCategoryId: MutableState<String?>,
    private val multiViewPendingFocusChannelId: MutableState<String?>,
    private val multiViewSourceChannels: List<Channel>,
    private val multiViewChannelsByCategory: Map<String, List<Channel>>,
    private val multiViewPickerVisible: MutableState<Boolean>,
    private val multiViewPlaylistPaneVisible: MutableState<Boolean>,
    private val multiViewCategoryPaneVisible: MutableState<Boolean>,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val viewModel: PlayerViewModel,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog,
    private val favoriteChannelIds: Set<String>,
    private val liveChannelBrowserRequest: MutableState<PlaybackRequest?>,
    private val liveChannelBrowserMultiViewTarget: MutableState<Boolean>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<PlaybackRequest?>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSections: State<List<MultiViewPlaylistSection>>,
    private val collapsedPlaylistIds: State<Set<String>>,
    private val liveChannelBrowserAllChannels: MutableState<List<Channel>>,
    private val liveChannelBrowserLoadedSourceId: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKey: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategory: MutableState<String?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val appSettings: State<AppSettings>,
    private val liveChannelBrowserOpenVersion: MutableLongState,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveTvRepository: LiveTvRepository,
    private val multiViewSportsEventContexts: MutableState<Map<Int, com.nordavex.nerdypopcorn.ui.sports.DetectedSportsEventContext?>>,
    private val sportsRepository: SportsRepository,
    private val state: State<com.nordavex.nerdypopcorn.data.DependencyState>,
    private val liveSportsOverlaySourceId: MutableState<String?>,
    private val liveSportsOverlayEvents: MutableState<List<SportsEvent>>,
    private val liveSportsChannelLibrary: MutableState<LiveSportsChannelLibrary?>,
    private val liveSportsChannelLibrarySourceId: MutableState<String?>,
    private val liveSportsChannelLibraryHiddenCategoryIds: MutableState<Set<String>>,
    private val liveSportsChannelLibraryVisibility: MutableState<LiveSportsChannelLibraryVisibility>,
    private val liveSportsChannelLibraryOrganization: MutableState<LiveSportsChannelLibraryOrganization>,
    private val liveSportsOverlayError: MutableState<String?>,
    private val liveSportsSelectedEventGroupId: MutableState<String?>,
    private val liveSportsChannelPickerResult: MutableState<LiveSportsChannelPickerResult?>,
    private val liveSportsChannelPickerLoading: MutableState<Boolean>,
    private val liveSportsChannelSelectionError: MutableState<String?>,
    private val liveSportsChannelSelectionInProgress: MutableState<Boolean>,
    private val liveSportsPinnedChannelOptions: MutableState<Map<String, String>>,
    private val liveSportsOverlayLoading: MutableState<Boolean>,
    private val liveSportsOverlayVisible: MutableState<Boolean>,
    private val multiViewSportsTarget: MutableState<Boolean>,
    private val liveSportsOverlayOpenVersion: MutableLongState,
    private val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    private val rootFocusRequester: FocusRequester,
    private val multiViewSession: MutableLongState,
    private val liveSportsConsumeOpeningSelectRelease: MutableState<Long?>,
    private val multiViewDownLongPressJob: MutableState<Job?>,
    private val multiViewDownLongPressHandled: MutableState<Boolean>,
    private val multiViewSelectLongPressJob: MutableState<Job?>,
    private val multiViewSelectLongPressHandled: MutableState<Boolean>,
    private val multiViewLayoutMenuVisible: MutableState<Boolean>,
    private val multiViewLayoutOptionIndex: MutableIntState,
    private val multiViewFocusedCategoryIndex: MutableIntState,
    private val multiViewRetryGenerations: MutableState<List<Int>>,
) : Function1<Int, Unit> {
    // Runs once for each chosen option and returns nothing. The instance keeps no state of its own
    // between calls. `optionIndex` is not checked or adjusted here; it is passed through untouched
    // as the last argument. Plain parameters such as `multiViewActive`, `playbackRequest`,
    // `isVodPlayback`, `fullAccessEnabled`, `multiViewSourceChannels` and `favoriteChannelIds` are
    // read through `val` references fixed at construction. A later change in the screen only
    // reaches this callback if a new instance is built. For example, `invoke(1)` calls the target
    // with the stored values and 1.
    override fun invoke(optionIndex: Int) {
        // Arguments are passed by position in the exact order the fields are declared, and this
        // must match the target's parameter list. Many neighbours share a type, for example the
        // runs of `MutableState<Boolean>` and `MutableIntState` holders. Swapping two of these
        // would still compile, but the target would then read or write the wrong piece of screen
        // state. Adding, removing or reordering a constructor field therefore needs the same
        // change in this argument list and in the target's signature. The only value not taken
        // from a field is `optionIndex`.
        `PlayerScreenRuntime$selectMultiViewAction`(multiViewActionOptions, multiViewLayoutOptions, multiViewActionsVisible, multiViewPresentation, multiViewFocusedTileIndex, multiViewActive, playbackRequest, multiViewTileCount, multiViewFocusedChannelIndex, multiViewTileRequests, multiViewSelectedPlaylistId, liveCategories, multiViewSelectedCategoryId, multiViewPendingFocusChannelId, multiViewSourceChannels, multiViewChannelsByCategory, multiViewPickerVisible, multiViewPlaylistPaneVisible, multiViewCategoryPaneVisible, isVodPlayback, fullAccessEnabled, viewModel, prewarmedLiveChannelBrowserCatalog, favoriteChannelIds, liveChannelBrowserRequest, liveChannelBrowserMultiViewTarget, recentOverlayVisible, recentPlaybackError, liveInfoOverlayVisible, pendingInitialLiveInfoOverlay, liveInfoOverlayTimerRequestId, liveInfoOverlayRequestId, playbackTarget, pendingInitialLiveInfoOverlayStartedAtMillis, liveChannelBrowserError, liveChannelBrowserPreparedCatalog, multiPlaylistSections, collapsedPlaylistIds, liveChannelBrowserAllChannels, liveChannelBrowserLoadedSourceId, liveChannelBrowserSelectedCategoryKey, multiPlaylistSelectedBrowserCategory, liveChannelBrowserLoading, appSettings, liveChannelBrowserOpenVersion, liveChannelBrowserVisible, coroutineScope, liveChannelBrowserCategoryLoadVersion, liveChannelBrowserCategoryPrefetchJob, liveTvRepository, multiViewSportsEventContexts, sportsRepository, state, liveSportsOverlaySourceId, liveSportsOverlayEvents, liveSportsChannelLibrary, liveSportsChannelLibrarySourceId, liveSportsChannelLibraryHiddenCategoryIds, liveSportsChannelLibraryVisibility, liveSportsChannelLibraryOrganization, liveSportsOverlayError, liveSportsSelectedEventGroupId, liveSportsChannelPickerResult, liveSportsChannelPickerLoading, liveSportsChannelSelectionError, liveSportsChannelSelectionInProgress, liveSportsPinnedChannelOptions, liveSportsOverlayLoading, liveSportsOverlayVisible, multiViewSportsTarget, liveSportsOverlayOpenVersion, onReplacePlaybackRequest, rootFocusRequester, multiViewSession, liveSportsConsumeOpeningSelectRelease, multiViewDownLongPressJob, multiViewDownLongPressHandled, multiViewSelectLongPressJob, multiViewSelectLongPressHandled, multiViewLayoutMenuVisible, multiViewLayoutOptionIndex, multiViewFocusedCategoryIndex, multiViewRetryGenerations, optionIndex)
    }
}
