/*
 * Packages the player screen's state holders, playback objects and flags into one callable that
 * takes a tile count and passes everything, unchanged, to startMultiView. The class is built once
 * with all of its values, and each later invoke call forwards the stored references plus the given
 * count in a single named-argument call. Shared state lives in the Compose state holders passed
 * in, not in this class, so startMultiView receives the same holder objects the screen itself
 * uses. The only order of calls needed is construction before invocation.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Implementing (Int) -> Unit lets an instance stand in wherever a function taking an Int is
 * expected, so callers invoke it as instance(n). The constructor parameters fall into two kinds.
 * The first is the State, MutableState, MutableIntState and MutableLongState holders, whose
 * current values are read through the reference whenever they are used. The second is plain values
 * such as isVodPlayback, fullAccessEnabled, multiViewActive, favoriteChannelIds and
 * prewarmedLiveChannelBrowserCatalog, which are fixed when the instance is built. If one of those
 * plain values later changes, an instance built earlier still forwards the old one, so a fresh
 * instance is needed to pass the new value.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure82x3x1(
    private val playbackRequest: PlaybackRequest,
    private val viewModel: PlayerViewModel,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlayDelegate: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestIdDelegate: MutableIntState,
    private val liveInfoOverlayRequestIdDelegate: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillisDelegate: MutableLongState,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val liveRecoveryJobDelegate: MutableState<Job?>,
    private val player: Player,
    private val multiViewTileCountDelegate: MutableIntState,
    private val multiViewSelectedPlaylistIdDelegate: MutableState<Int?>,
    private val multiViewSessionDelegate: MutableLongState,
    private val multiViewPresentationDelegate: MutableState<MultiViewPresentation>,
    private val multiViewActionsVisibleDelegate: MutableState<Boolean>,
    private val multiViewFocusedTileIndexDelegate: MutableIntState,
    private val multiViewFocusedChannelIndexDelegate: MutableIntState,
    private val multiViewTileRequestsDelegate: MutableState<List<PlaybackRequest?>>,
    private val multiViewSportsEventContextsDelegate: MutableState<List<SportsEventContext?>>,
    private val liveCategoriesDelegate: State<List<CatalogCategory>>,
    private val multiViewSelectedCategoryIdDelegate: MutableState<String?>,
    private val multiViewPendingFocusChannelIdDelegate: MutableState<String?>,
    private val multiViewLayoutMenuVisibleDelegate: MutableState<Boolean>,
    private val multiViewPickerVisibleDelegate: MutableState<Boolean>,
    private val multiViewCategoryPaneVisibleDelegate: MutableState<Boolean>,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val multiViewActive: Boolean,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val liveChannelBrowserRequestDelegate: MutableState<LiveChannelBrowserRequest?>,
    private val liveChannelBrowserMultiViewTargetDelegate: MutableState<Int?>,
    private val recentPlaybackErrorDelegate: MutableState<String?>,
    private val liveChannelBrowserErrorDelegate: MutableState<String?>,
    private val liveChannelBrowserPreparedCatalogDelegate: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSectionsDelegate: State<List<MultiPlaylistChannelSection>>,
    private val collapsedPlaylistIdsDelegate: State<Set<Int>>,
    private val liveChannelBrowserAllChannelsDelegate: MutableState<List<CatalogChannel>>,
    private val liveChannelBrowserLoadedSourceIdDelegate: MutableState<Int?>,
    private val liveChannelBrowserSelectedCategoryKeyDelegate: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategoryDelegate: MutableState<String?>,
    private val liveChannelBrowserLoadingDelegate: MutableState<Boolean>,
    private val appSettingsDelegate: State<AppSettings>,
    private val liveChannelBrowserOpenVersionDelegate: MutableLongState,
    private val liveChannelBrowserVisibleDelegate: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserCategoryLoadVersionDelegate: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJobDelegate: MutableState<Job?>,
    private val liveTvRepository: LiveTvRepository,
) : (Int) -> Unit {
    // tileCount is forwarded as given, with no range or sign check here. A value such as 0 or -1
    // therefore reaches startMultiView unchanged, and any limits must be enforced there. The
    // method keeps no state between calls and returns nothing. Calling it twice with 4 runs
    // startMultiView twice, each time with the same stored references and a count of 4.
    override fun invoke(tileCount: Int) {
        // Every argument is passed by name, and each name matches a constructor field, so
        // reordering the list changes nothing. If startMultiView gains a renamed or added
        // parameter with no default, compilation fails until a matching field is added to the
        // constructor and passed here. The Player, CoroutineScope, LiveTvRepository and view model
        // references are only passed along. This class neither starts nor releases them, though
        // holding an instance keeps them reachable.
        startMultiView(
            playbackRequest = playbackRequest,
            viewModel = viewModel,
            liveInfoOverlayVisibleDelegate = liveInfoOverlayVisibleDelegate,
            pendingInitialLiveInfoOverlayDelegate = pendingInitialLiveInfoOverlayDelegate,
            liveInfoOverlayTimerRequestIdDelegate = liveInfoOverlayTimerRequestIdDelegate,
            liveInfoOverlayRequestIdDelegate = liveInfoOverlayRequestIdDelegate,
            playbackTarget = playbackTarget,
            pendingInitialLiveInfoOverlayStartedAtMillisDelegate = pendingInitialLiveInfoOverlayStartedAtMillisDelegate,
            recentOverlayVisibleDelegate = recentOverlayVisibleDelegate,
            liveRecoveryJobDelegate = liveRecoveryJobDelegate,
            player = player,
            multiViewTileCountDelegate = multiViewTileCountDelegate,
            multiViewSelectedPlaylistIdDelegate = multiViewSelectedPlaylistIdDelegate,
            multiViewSessionDelegate = multiViewSessionDelegate,
            multiViewPresentationDelegate = multiViewPresentationDelegate,
            multiViewActionsVisibleDelegate = multiViewActionsVisibleDelegate,
            multiViewFocusedTileIndexDelegate = multiViewFocusedTileIndexDelegate,
            multiViewFocusedChannelIndexDelegate = multiViewFocusedChannelIndexDelegate,
            multiViewTileRequestsDelegate = multiViewTileRequestsDelegate,
            multiViewSportsEventContextsDelegate = multiViewSportsEventContextsDelegate,
            liveCategoriesDelegate = liveCategoriesDelegate,
            multiViewSelectedCategoryIdDelegate = multiViewSelectedCategoryIdDelegate,
            multiViewPendingFocusChannelIdDelegate = multiViewPendingFocusChannelIdDelegate,
            multiViewLayoutMenuVisibleDelegate = multiViewLayoutMenuVisibleDelegate,
            multiViewPickerVisibleDelegate = multiViewPickerVisibleDelegate,
            multiViewCategoryPaneVisibleDelegate = multiViewCategoryPaneVisibleDelegate,
            isVodPlayback = isVodPlayback,
            fullAccessEnabled = fullAccessEnabled,
            multiViewActive = multiViewActive,
            prewarmedLiveChannelBrowserCatalog = prewarmedLiveChannelBrowserCatalog,
            favoriteChannelIds = favoriteChannelIds,
            liveChannelBrowserRequestDelegate = liveChannelBrowserRequestDelegate,
            liveChannelBrowserMultiViewTargetDelegate = liveChannelBrowserMultiViewTargetDelegate,
            recentPlaybackErrorDelegate = recentPlaybackErrorDelegate,
            liveChannelBrowserErrorDelegate = liveChannelBrowserErrorDelegate,
            liveChannelBrowserPreparedCatalogDelegate = liveChannelBrowserPreparedCatalogDelegate,
            multiPlaylistSectionsDelegate = multiPlaylistSectionsDelegate,
            collapsedPlaylistIdsDelegate = collapsedPlaylistIdsDelegate,
            liveChannelBrowserAllChannelsDelegate = liveChannelBrowserAllChannelsDelegate,
            liveChannelBrowserLoadedSourceIdDelegate = liveChannelBrowserLoadedSourceIdDelegate,
            liveChannelBrowserSelectedCategoryKeyDelegate = liveChannelBrowserSelectedCategoryKeyDelegate,
            multiPlaylistSelectedBrowserCategoryDelegate = multiPlaylistSelectedBrowserCategoryDelegate,
            liveChannelBrowserLoadingDelegate = liveChannelBrowserLoadingDelegate,
            appSettingsDelegate = appSettingsDelegate,
            liveChannelBrowserOpenVersionDelegate = liveChannelBrowserOpenVersionDelegate,
            liveChannelBrowserVisibleDelegate = liveChannelBrowserVisibleDelegate,
            coroutineScope = coroutineScope,
            liveChannelBrowserCategoryLoadVersionDelegate = liveChannelBrowserCategoryLoadVersionDelegate,
            liveChannelBrowserCategoryPrefetchJobDelegate = liveChannelBrowserCategoryPrefetchJobDelegate,
            liveTvRepository = liveTvRepository,
            tileCount = tileCount,
        )
    }
}
