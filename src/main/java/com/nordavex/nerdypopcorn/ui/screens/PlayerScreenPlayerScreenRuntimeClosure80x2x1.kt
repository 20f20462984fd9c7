package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import kotlinx.coroutines.CoroutineScope

// Function reference forwarding a browser category to prefetchLiveChannelBrowserCategory.
internal class PlayerScreenPlayerScreenRuntimeClosure80x2x1(
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserPreparedCatalogDelegate: MutableState<Any?>,
    private val liveChannelBrowserCategoryPrefetchJobDelegate: MutableState<Any?>,
    private val liveTvRepository: LiveTvRepository,
    private val favoriteChannelIds: Set<String>,
    private val playbackRequest: PlaybackRequest?,
    private val liveCategoriesDelegate: State<Any?>,
    private val appSettingsDelegate: State<Any?>,
    private val liveChannelBrowserRequestDelegate: MutableState<Any?>
) : Function1<LiveTvChannelBrowserCategory, Unit> {
    /**
     * Holds the screen's state holders rather than their values, so the prefetch reads the current
     * categories, settings and request when it runs.
     */
    override fun invoke(category: LiveTvChannelBrowserCategory) {
        // Favorites and the playback request are captured when this object is built and do not
        // follow later changes.
        prefetchLiveChannelBrowserCategory(
            coroutineScope = coroutineScope,
            liveChannelBrowserPreparedCatalog = liveChannelBrowserPreparedCatalogDelegate,
            liveChannelBrowserCategoryPrefetchJob = liveChannelBrowserCategoryPrefetchJobDelegate,
            liveTvRepository = liveTvRepository,
            favoriteChannelIds = favoriteChannelIds,
            playbackRequest = playbackRequest,
            liveCategoriesState = liveCategoriesDelegate,
            appSettingsState = appSettingsDelegate,
            liveChannelBrowserRequest = liveChannelBrowserRequestDelegate,
            category = category
        )
    }
}
