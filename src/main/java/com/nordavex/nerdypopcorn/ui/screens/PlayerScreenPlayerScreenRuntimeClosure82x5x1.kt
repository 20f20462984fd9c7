/*
 * Adapts the multi-view tile-selection helper into a plain (Int) -> Unit callback, so a tile index
 * is the only argument a caller supplies. The constructor captures everything selectMultiViewTile
 * needs: Compose state holders (MutableState, MutableIntState, MutableLongState and read-only
 * State), plain values, a CoroutineScope, the PlayerViewModel and the LiveTvRepository. The state
 * holders are read through at call time, so each invocation sees their current contents. The plain
 * parameters (flags such as multiViewActive and isVodPlayback, the optional playbackRequest, the
 * channel list and category map) keep the references given at construction, so a new instance is
 * needed whenever those should change. No work happens on construction; everything runs only when
 * the callback is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Forwards a selected multi-view tile index to selectMultiViewTile together with the captured player state. */
internal class PlayerScreenPlayerScreenRuntimeClosure82x5x1(
    private val multiViewFocusedTileIndex: MutableIntState,
    private val multiViewPresentation: MutableState<MultiViewPresentation>,
    private val multiViewTileRequests: MutableState<Map<Int, PlaybackRequest?>>,
    private val multiViewActive: Boolean,
    private val playbackRequest: PlaybackRequest?,
    private val multiViewTileCount: MutableIntState,
    private val multiViewFocusedChannelIndex: MutableIntState,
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
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val liveChannelBrowserRequest: MutableState<PlaybackRequest?>,
    private val liveChannelBrowserMultiViewTarget: MutableState<MultiViewTargetSelection?>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSections: State<List<MultiPlaylistLiveSection>>,
    private val collapsedPlaylistIds: State<Set<String>>,
    private val liveChannelBrowserAllChannels: MutableState<List<Channel>>,
    private val liveChannelBrowserLoadedSourceId: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKey: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategory: MutableState<Category?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val appSettings: State<AppSettings>,
    private val liveChannelBrowserOpenVersion: MutableLongState,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveTvRepository: LiveTvRepository
) : (Int) -> Unit {
    // Runs each time the callback is called with a tile index. The index goes through unchanged,
    // and this class never checks it against multiViewTileCount, so a negative or out-of-range
    // value reaches selectMultiViewTile as is. Because invoke has a block body with no return, any
    // result of the call is dropped and callers get Unit.
    override fun invoke(index: Int) {
        // All arguments are positional, so their order must match selectMultiViewTile's parameter
        // list exactly, with the tile index last. Many neighbouring parameters share a type, so
        // swapping two of them would still compile but would connect the wrong state. For example,
        // multiViewPickerVisible, multiViewPlaylistPaneVisible and multiViewCategoryPaneVisible
        // are all MutableState<Boolean>. Likewise, liveChannelBrowserOpenVersion and
        // liveChannelBrowserCategoryLoadVersion are both MutableLongState. When a constructor
        // property is added or reordered, update this call in the same position.
        selectMultiViewTile(
            multiViewFocusedTileIndex,
            multiViewPresentation,
            multiViewTileRequests,
            multiViewActive,
            playbackRequest,
            multiViewTileCount,
            multiViewFocusedChannelIndex,
            multiViewSelectedPlaylistId,
            liveCategories,
            multiViewSelectedCategoryId,
            multiViewPendingFocusChannelId,
            multiViewSourceChannels,
            multiViewChannelsByCategory,
            multiViewPickerVisible,
            multiViewPlaylistPaneVisible,
            multiViewCategoryPaneVisible,
            isVodPlayback,
            fullAccessEnabled,
            viewModel,
            prewarmedLiveChannelBrowserCatalog,
            favoriteChannelIds,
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
            appSettings,
            liveChannelBrowserOpenVersion,
            liveChannelBrowserVisible,
            coroutineScope,
            liveChannelBrowserCategoryLoadVersion,
            liveChannelBrowserCategoryPrefetchJob,
            liveTvRepository,
            index
        )
    }
}
