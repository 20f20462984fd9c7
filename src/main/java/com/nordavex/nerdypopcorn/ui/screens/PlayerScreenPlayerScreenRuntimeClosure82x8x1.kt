/*
 * Wraps a large set of captured player-screen values as a single-argument channel callback. The
 * constructor stores everything once, and each call forwards all of it, plus the chosen channel,
 * to the replaceMultiViewTile routine. Compose state holders (MutableState, MutableIntState,
 * MutableLongState, State) are passed by reference, so the routine reads their current values and
 * its writes reach the screen. Plain values such as the Booleans, the channel list, the category
 * map and the favorites set are fixed when the instance is built. A caller whose plain inputs
 * change must build a new instance rather than reuse an old one, because this class keeps no state
 * of its own between calls.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Channel callback that replaces the focused multi-view tile with the picked channel.
internal class PlayerScreenPlayerScreenRuntimeClosure82x8x1(
    private val multiViewActive: Boolean,
    private val coroutineScope: CoroutineScope,
    private val multiViewTileCount: MutableIntState,
    private val multiViewFocusedTileIndex: MutableIntState,
    private val multiViewSession: MutableLongState,
    private val playbackRequest: PlaybackRequest,
    private val multiViewSelectedPlaylistId: MutableState<String?>,
    private val liveCategories: State<List<Category>>,
    private val multiViewSelectedCategoryId: MutableState<String?>,
    private val liveTvRepository: LiveTvRepository,
    private val multiViewTileRequests: MutableState<List<MultiViewTileRequest?>>,
    private val multiViewSportsEventContexts: MutableState<List<SportsEventContext?>>,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val multiViewRetryGenerations: MutableState<List<Int>>,
    private val liveChannelBrowserMultiViewTarget: MutableState<Int?>,
    private val rootFocusRequester: FocusRequester,
    private val liveChannelBrowserVisible: MutableState<Boolean>,
    private val liveChannelBrowserCategoryLoadVersion: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJob: MutableState<Job?>,
    private val liveChannelBrowserLoading: MutableState<Boolean>,
    private val liveChannelBrowserError: MutableState<String?>,
    private val liveChannelBrowserRequest: MutableState<MultiViewTileRequest?>,
    private val multiViewPickerVisible: MutableState<Boolean>,
    private val multiViewFocusedChannelIndex: MutableIntState,
    private val multiViewPendingFocusChannelId: MutableState<String?>,
    private val multiViewSourceChannels: List<Channel>,
    private val multiViewChannelsByCategory: Map<String?, List<Channel>>,
    private val multiViewPresentation: MutableState<MultiViewPresentation?>,
    private val multiViewPlaylistPaneVisible: MutableState<Boolean>,
    private val multiViewCategoryPaneVisible: MutableState<Boolean>,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val viewModel: PlayerViewModel,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String?>,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>,
    private val liveInfoOverlayVisible: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlay: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestId: MutableIntState,
    private val liveInfoOverlayRequestId: MutableIntState,
    private val playbackTarget: PlayerTarget?,
    private val pendingInitialLiveInfoOverlayStartedAtMillis: MutableLongState,
    private val liveChannelBrowserPreparedCatalog: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSections: State<List<MultiPlaylistSection>>,
    private val collapsedPlaylistIds: State<Set<String?>?>,
    private val liveChannelBrowserAllChannels: MutableState<List<Channel>>,
    private val liveChannelBrowserLoadedSourceId: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKey: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategory: MutableState<MultiPlaylistBrowserCategory?>,
    private val appSettings: State<AppSettings?>,
    private val liveChannelBrowserOpenVersion: MutableLongState
) : (Channel) -> Unit {

    // Runs once for each channel pick. The instance adds no checks, debouncing or memory of
    // earlier picks, so two calls with the same channel forward identical arguments twice. The
    // channel parameter is non-null by type, so a null pick cannot reach the routine through this
    // callback.
    override fun invoke(channel: Channel) {
        // Arguments follow the constructor's declaration order exactly, with the channel appended
        // last. Many neighbours share a type, for example several MutableState<Boolean> flags and
        // several MutableIntState and MutableLongState holders. Swapping two of them still
        // compiles but passes the wrong state into the routine. When adding or removing a captured
        // value, change the constructor, this call and the routine's parameter list together, and
        // keep the positions aligned. Nullable captures such as playbackTarget and
        // prewarmedLiveChannelBrowserCatalog are passed through unchanged, so handling their null
        // case is left to the routine.
        `PlayerScreenRuntime$replaceMultiViewTile`(
            multiViewActive,
            coroutineScope,
            multiViewTileCount,
            multiViewFocusedTileIndex,
            multiViewSession,
            playbackRequest,
            multiViewSelectedPlaylistId,
            liveCategories,
            multiViewSelectedCategoryId,
            liveTvRepository,
            multiViewTileRequests,
            multiViewSportsEventContexts,
            channelLibraryRepository,
            multiViewRetryGenerations,
            liveChannelBrowserMultiViewTarget,
            rootFocusRequester,
            liveChannelBrowserVisible,
            liveChannelBrowserCategoryLoadVersion,
            liveChannelBrowserCategoryPrefetchJob,
            liveChannelBrowserLoading,
            liveChannelBrowserError,
            liveChannelBrowserRequest,
            multiViewPickerVisible,
            multiViewFocusedChannelIndex,
            multiViewPendingFocusChannelId,
            multiViewSourceChannels,
            multiViewChannelsByCategory,
            multiViewPresentation,
            multiViewPlaylistPaneVisible,
            multiViewCategoryPaneVisible,
            isVodPlayback,
            fullAccessEnabled,
            viewModel,
            prewarmedLiveChannelBrowserCatalog,
            favoriteChannelIds,
            recentOverlayVisible,
            recentPlaybackError,
            liveInfoOverlayVisible,
            pendingInitialLiveInfoOverlay,
            liveInfoOverlayTimerRequestId,
            liveInfoOverlayRequestId,
            playbackTarget,
            pendingInitialLiveInfoOverlayStartedAtMillis,
            liveChannelBrowserPreparedCatalog,
            multiPlaylistSections,
            collapsedPlaylistIds,
            liveChannelBrowserAllChannels,
            liveChannelBrowserLoadedSourceId,
            liveChannelBrowserSelectedCategoryKey,
            multiPlaylistSelectedBrowserCategory,
            appSettings,
            liveChannelBrowserOpenVersion,
            channel
        )
    }
}
