/*
 * Builds the fullscreen live channel browser catalog ahead of time from each prewarm input,
 * publishes it to the view model and logs its size and build time.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class LiveChannelBrowserWarmupCollector<T>(
    private val viewModel: GuideViewModel
) : FlowCollector<LiveChannelBrowserPrewarmInput> {
    override suspend fun emit(value: LiveChannelBrowserPrewarmInput) {
        // The first() call below needs at least one channel, so empty input returns at once and
        // leaves any earlier catalog in place.
        if (value.base.channels.isEmpty()) return
        val startNs = System.currentTimeMillis()
        // Runs on the Default dispatcher with no context and no collapsed playlists, treating the
        // first loaded channel as the current one.
        val prepared = withContext(Dispatchers.Default) {
            prepareLiveChannelBrowserCatalog(
                categories = value.base.categories,
                loadedChannels = value.base.channels,
                currentChannel = value.base.channels.first(),
                context = null,
                favoriteChannelIds = value.base.favoriteChannelIds,
                channelWatchCounts = value.base.channelWatchCounts,
                appSettings = value.base.settings,
                multiPlaylistSections = value.sections,
                collapsedPlaylistIds = emptySet(),
                sourceId = value.sourceId
            )
        }
        // A catalog with no channels or no expanded categories is dropped, so the last published
        // catalog stays.
        if (prepared.allChannels.isEmpty() || prepared.expandedCategories.isEmpty()) return
        viewModel._liveChannelBrowserCatalog.value = prepared
        val elapsedMs = System.currentTimeMillis() - startNs
        Log.i(
            "NerdyGuideWarmup",
            "fullscreen_browser_ready channels=${prepared.allChannels.size} categories=${prepared.expandedCategories.size} preparedCategoryLists=${prepared.channelsByCategoryKey.size} elapsedMs=$elapsedMs"
        )
    }
}
