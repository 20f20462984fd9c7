/*
 * Turns a picked live channel into playback. It asks the live TV repository for a playback request
 * and stamps the current guide context onto it. With a multiview target set, it sends the request
 * to that tile, but only while the multiview session captured at pick time is still the active
 * one. Without a target, it closes the channel browser and hands the request to the screen as the
 * new main playback. Failure leaves an error message in the browser's shared error state. Other
 * outcomes flow through the Compose state holders passed in, whose writes the screen observes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.settings.AppSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Plain constructor values such as channel, multiViewActive, requestedMultiViewSession and
 * playbackRequest are fixed when the object is built, while the delegate state holders are read
 * and written live when invoke runs. So the session check compares a stored session number against
 * whatever session is current at that moment.
 */
internal class PlayerScreenPlayerScreenRuntimeClosure80x4x1x1(
    private val liveTvRepository: LiveTvRepository,
    private val channel: Channel,
    private val guideContext: LiveGuideContext?,
    private val requestedMultiViewTarget: Int?,
    private val multiViewActive: Boolean,
    private val requestedMultiViewSession: Long,
    private val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    private val multiViewSessionDelegate: MutableLongState,
    private val multiViewTileCountDelegate: MutableIntState,
    private val multiViewTileRequestsDelegate: MutableState<List<PlaybackRequest?>>,
    private val multiViewSportsEventContextsDelegate: MutableState<List<SportsEventContext?>>,
    private val coroutineScope: CoroutineScope,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val multiViewRetryGenerationsDelegate: MutableState<List<Long>>,
    private val liveChannelBrowserMultiViewTargetDelegate: MutableState<Int?>,
    private val rootFocusRequester: FocusRequester,
    private val liveChannelBrowserVisibleDelegate: MutableState<Boolean>,
    private val liveChannelBrowserCategoryLoadVersionDelegate: MutableLongState,
    private val liveChannelBrowserCategoryPrefetchJobDelegate: MutableState<Job?>,
    private val liveChannelBrowserLoadingDelegate: MutableState<Boolean>,
    private val liveChannelBrowserErrorDelegate: MutableState<String?>,
    private val liveChannelBrowserRequestDelegate: MutableState<PlaybackRequest?>,
    private val multiViewPickerVisibleDelegate: MutableState<Boolean>,
    private val multiViewFocusedTileIndexDelegate: MutableIntState,
    private val multiViewFocusedChannelIndexDelegate: MutableIntState,
    private val multiViewSelectedPlaylistIdDelegate: MutableState<String?>,
    private val liveCategoriesDelegate: State<List<LiveCategory>>,
    private val multiViewSelectedCategoryIdDelegate: MutableState<String?>,
    private val multiViewPendingFocusChannelIdDelegate: MutableState<String?>,
    private val multiViewSourceChannels: List<Channel>,
    private val multiViewChannelsByCategory: Map<String, List<Channel>>,
    private val playbackRequest: PlaybackRequest?,
    private val multiViewPresentationDelegate: MutableState<MultiViewPresentation>,
    private val multiViewPlaylistPaneVisibleDelegate: MutableState<Boolean>,
    private val multiViewCategoryPaneVisibleDelegate: MutableState<Boolean>,
    private val isVodPlayback: Boolean,
    private val fullAccessEnabled: Boolean,
    private val viewModel: PlayerViewModel,
    private val prewarmedLiveChannelBrowserCatalog: PreparedLiveChannelBrowserCatalog?,
    private val favoriteChannelIds: Set<String>,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val recentPlaybackErrorDelegate: MutableState<String?>,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlayDelegate: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestIdDelegate: MutableIntState,
    private val liveInfoOverlayRequestIdDelegate: MutableIntState,
    private val playbackTarget: PlayerTarget?,
    private val pendingInitialLiveInfoOverlayStartedAtMillisDelegate: MutableLongState,
    private val liveChannelBrowserPreparedCatalogDelegate: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val multiPlaylistSectionsDelegate: State<List<LiveChannelBrowserPlaylistSection>>,
    private val collapsedPlaylistIdsDelegate: State<Set<String>>,
    private val liveChannelBrowserAllChannelsDelegate: MutableState<List<Channel>>,
    private val liveChannelBrowserLoadedSourceIdDelegate: MutableState<String?>,
    private val liveChannelBrowserSelectedCategoryKeyDelegate: MutableState<String?>,
    private val multiPlaylistSelectedBrowserCategoryDelegate: MutableState<String?>,
    private val appSettingsDelegate: State<AppSettings>,
    private val liveChannelBrowserOpenVersionDelegate: MutableLongState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The request is built asynchronously relative to the pick, so the user may have left or
        // restarted multiview before either branch runs. That is why the session is re-checked
        // below instead of trusted.
        liveTvRepository.createPlaybackRequest(channel)
            .onSuccess { createdRequest ->
                val request = createdRequest.copy(guideContext = guideContext)
                // A null target means the pick came from the fullscreen browser and should replace
                // the main stream. A non-null value names the multiview tile that should receive
                // it.
                if (requestedMultiViewTarget != null) {
                    // Only apply the selection if it still belongs to the active multiview session.
                    if (multiViewActive && requestedMultiViewSession == multiViewSessionDelegate.longValue) {
                        // Receives every shared multiview, browser, overlay and settings state
                        // holder along with the repository, the target and the guide-stamped
                        // request. Any of those holders may be changed by this call. The
                        // multiViewActive flag passed first is the value captured at construction.
                        applyMultiViewTilePlayback(
                            multiViewActive,
                            multiViewTileCountDelegate,
                            multiViewTileRequestsDelegate,
                            multiViewSportsEventContextsDelegate,
                            coroutineScope,
                            channelLibraryRepository,
                            multiViewRetryGenerationsDelegate,
                            liveChannelBrowserMultiViewTargetDelegate,
                            rootFocusRequester,
                            liveChannelBrowserVisibleDelegate,
                            liveChannelBrowserCategoryLoadVersionDelegate,
                            liveChannelBrowserCategoryPrefetchJobDelegate,
                            liveChannelBrowserLoadingDelegate,
                            liveChannelBrowserErrorDelegate,
                            liveChannelBrowserRequestDelegate,
                            multiViewPickerVisibleDelegate,
                            multiViewFocusedTileIndexDelegate,
                            multiViewFocusedChannelIndexDelegate,
                            multiViewSelectedPlaylistIdDelegate,
                            liveCategoriesDelegate,
                            multiViewSelectedCategoryIdDelegate,
                            multiViewPendingFocusChannelIdDelegate,
                            multiViewSourceChannels,
                            multiViewChannelsByCategory,
                            playbackRequest,
                            multiViewPresentationDelegate,
                            multiViewPlaylistPaneVisibleDelegate,
                            multiViewCategoryPaneVisibleDelegate,
                            isVodPlayback,
                            fullAccessEnabled,
                            viewModel,
                            prewarmedLiveChannelBrowserCatalog,
                            favoriteChannelIds,
                            recentOverlayVisibleDelegate,
                            recentPlaybackErrorDelegate,
                            liveInfoOverlayVisibleDelegate,
                            pendingInitialLiveInfoOverlayDelegate,
                            liveInfoOverlayTimerRequestIdDelegate,
                            liveInfoOverlayRequestIdDelegate,
                            playbackTarget,
                            pendingInitialLiveInfoOverlayStartedAtMillisDelegate,
                            liveChannelBrowserPreparedCatalogDelegate,
                            multiPlaylistSectionsDelegate,
                            collapsedPlaylistIdsDelegate,
                            liveChannelBrowserAllChannelsDelegate,
                            liveChannelBrowserLoadedSourceIdDelegate,
                            liveChannelBrowserSelectedCategoryKeyDelegate,
                            multiPlaylistSelectedBrowserCategoryDelegate,
                            appSettingsDelegate,
                            liveChannelBrowserOpenVersionDelegate,
                            liveTvRepository,
                            requestedMultiViewTarget,
                            request,
                        )
                    } else {
                        // Reached when multiview was inactive at construction or the session has
                        // moved on. For example, a pick made in session 3 that resolves after
                        // session 4 started logs requestedSession=3 activeSession=4 and changes no
                        // tile, browser or error state.
                        Log.d(
                            "PlayerScreen",
                            "multiview_channel_selection_ignored_stale " +
                                "target=$requestedMultiViewTarget " +
                                "requestedSession=$requestedMultiViewSession " +
                                "activeSession=${multiViewSessionDelegate.longValue}",
                        )
                    }
                } else {
                    // The browser is closed before playback is replaced, with the reason tag
                    // "channel_selected". Its visibility, multiview target, category load version,
                    // prefetch job, loading, error and request holders are all handed over so the
                    // close can act on them.
                    closeLiveChannelBrowser(
                        rootFocusRequester,
                        liveChannelBrowserVisibleDelegate,
                        liveChannelBrowserMultiViewTargetDelegate,
                        liveChannelBrowserCategoryLoadVersionDelegate,
                        liveChannelBrowserCategoryPrefetchJobDelegate,
                        liveChannelBrowserLoadingDelegate,
                        liveChannelBrowserErrorDelegate,
                        liveChannelBrowserRequestDelegate,
                        multiViewPickerVisibleDelegate,
                        "channel_selected",
                    )
                    // Receives the request with the guide context already applied. Because copy
                    // always sets guideContext, a null guideContext here replaces whatever context
                    // the repository put on the created request.
                    onReplacePlaybackRequest(request)
                }
            }
            .onFailure { error ->
                liveChannelBrowserErrorDelegate.value = error.message ?: "Unable to play channel."
                // Unlike the success path, failure does not close the browser, so the error string
                // set above is left for the browser to show. If the error carries no message, the
                // fixed text "Unable to play channel." is used instead. This happens for multiview
                // and fullscreen picks alike, though the log tag names only the fullscreen
                // browser.
                Log.w("PlayerScreen", "fullscreen_channel_browser_playback_failed channelId=${channel.id}", error)
            }
    }
}
