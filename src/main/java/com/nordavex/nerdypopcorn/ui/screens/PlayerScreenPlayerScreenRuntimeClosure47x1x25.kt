/*
 * Wraps a `() -> Unit` action that calls `PlayerScreenRuntime$openLiveChannelBrowser` with
 * thirty-five values captured at construction, in the same order as the constructor. Three
 * Booleans, the request, the view model, a nullable prewarmed catalog and the favorite id set are
 * fixed references for the life of the instance. The rest are state holders, a coroutine scope and
 * a repository. The callee reads these holders when the action runs and can write back through the
 * mutable ones. This lets the browser's loading, error, category and version state live outside
 * this object while the action itself stays a plain function value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

/** Opens the live channel browser of the player screen. */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x25(
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val multiViewActive: Boolean,
    private val playbackRequest: PlaybackRequest,
    private val viewModel: PlayerViewModel,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val multiViewTileRequestsDelegate: MutableState<*>,
    private val liveChannelBrowserRequestDelegate: MutableState<*>,
    private val liveChannelBrowserMultiViewTargetDelegate: MutableState<*>,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val recentPlaybackErrorDelegate: MutableState<*>,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlayDelegate: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestIdDelegate: MutableIntState,
    private val liveInfoOverlayRequestIdDelegate: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillisDelegate: MutableLongState,
    private val liveChannelBrowserErrorDelegate: MutableState<*>,
    private val liveChannelBrowserPreparedCatalogDelegate: MutableState<*>,
    private val multiPlaylistSectionsDelegate: State<*>,
    private val collapsedPlaylistIdsDelegate: State<*>,
    private val liveChannelBrowserAllChannelsDelegate: MutableState<*>,
    private val liveChannelBrowserLoadedSourceIdDelegate: MutableState<*>,
    private val liveChannelBrowserSelectedCategoryKeyDelegate: MutableState<*>,
    private val multiPlaylistSelectedBrowserCategoryDelegate: MutableState<*>,
    private val liveChannelBrowserLoadingDelegate: MutableState<Boolean>,
    private val liveCategoriesDelegate: State<*>,
    private val appSettingsDelegate: State<*>,
    private val liveChannelBrowserOpenVersionDelegate: MutableLongState,
    private val liveChannelBrowserVisibleDelegate: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserCategoryLoadVersionDelegate: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJobDelegate: MutableState<*>,
    private val liveTvRepository: LiveTvRepository,
) : () -> Unit {

    // Takes nothing, so a changed multiViewActive, fullAccessEnabled, favorite set or prewarmed
    // catalog reaches the callee only through a new instance. A null prewarmed catalog is
    // forwarded as null. The scope is forwarded as given, even if it has already been cancelled.
    override fun invoke() {
        // Types give little protection against misordering here. Eleven holders are star-projected
        // MutableState<*>, and four are star-projected State<*>. Three MutableLongState holders,
        // two MutableIntState holders and five MutableState<Boolean> holders repeat. Any reorder
        // within a type still compiles, so the list must be kept matched to the callee's
        // parameters name by name.
        `PlayerScreenRuntime$openLiveChannelBrowser`(
            isVodPlayback,
            fullAccessEnabled,
            multiViewActive,
            playbackRequest,
            viewModel,
            prewarmedLiveChannelBrowserCatalog,
            favoriteChannelIds,
            multiViewTileRequestsDelegate,
            liveChannelBrowserRequestDelegate,
            liveChannelBrowserMultiViewTargetDelegate,
            recentOverlayVisibleDelegate,
            recentPlaybackErrorDelegate,
            liveInfoOverlayVisibleDelegate,
            pendingInitialLiveInfoOverlayDelegate,
            liveInfoOverlayTimerRequestIdDelegate,
            liveInfoOverlayRequestIdDelegate,
            playbackTarget,
            pendingInitialLiveInfoOverlayStartedAtMillisDelegate,
            liveChannelBrowserErrorDelegate,
            liveChannelBrowserPreparedCatalogDelegate,
            multiPlaylistSectionsDelegate,
            collapsedPlaylistIdsDelegate,
            liveChannelBrowserAllChannelsDelegate,
            liveChannelBrowserLoadedSourceIdDelegate,
            liveChannelBrowserSelectedCategoryKeyDelegate,
            multiPlaylistSelectedBrowserCategoryDelegate,
            liveChannelBrowserLoadingDelegate,
            liveCategoriesDelegate,
            appSettingsDelegate,
            liveChannelBrowserOpenVersionDelegate,
            liveChannelBrowserVisibleDelegate,
            coroutineScope,
            liveChannelBrowserCategoryLoadVersionDelegate,
            liveChannelBrowserCategoryPrefetchJobDelegate,
            liveTvRepository,
        )
    }
}
