/*
 * Captures the player screen's state holders and values so that a category picked in the live
 * channel browser can be handed, as a plain one-argument function, to
 * prefetchLiveChannelBrowserCategory. The prepared catalog, the prefetch job and the browser
 * request are passed as MutableState holders rather than read values, so the called function can
 * read and write them. The categories and settings are passed as State holders, so they are read
 * when invoke runs, not when this object is built.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Function reference forwarding a browser category to prefetchLiveChannelBrowserCategory.
internal class PlayerScreenPlayerScreenRuntimeClosure80x2x1(
    private val coroutineScope: CoroutineScope,
    private val liveChannelBrowserPreparedCatalogDelegate: MutableState<PreparedLiveChannelBrowserCatalog?>,
    private val liveChannelBrowserCategoryPrefetchJobDelegate: MutableState<Job?>,
    private val liveTvRepository: LiveTvRepository,
    private val favoriteChannelIds: Set<String>,
    private val playbackRequest: PlaybackRequest?,
    private val liveCategoriesDelegate: State<List<LiveCategory>>,
    private val appSettingsDelegate: State<AppSettings>,
    private val liveChannelBrowserRequestDelegate: MutableState<PlaybackRequest?>
) : Function1<LiveTvChannelBrowserCategory, Unit> {
    override fun invoke(category: LiveTvChannelBrowserCategory) {
        // favoriteChannelIds and playbackRequest, by contrast, are plain values fixed at
        // construction.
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
