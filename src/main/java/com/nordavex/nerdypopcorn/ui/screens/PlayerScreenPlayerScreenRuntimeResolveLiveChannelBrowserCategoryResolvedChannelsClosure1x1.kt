/*
 * Resolves channels for a live TV browser category and tells apart a real result from nothing
 * being available yet. A prepared catalog resolves directly. Otherwise the category id is decoded
 * as a source-qualified key, and that source's cached channels are read and projected. A non-empty
 * list is shaped by liveChannelBrowserChannels with the current categories, settings and
 * favorites. An empty or undecodable result starts a cache reload and returns null instead of an
 * empty list, unlike the prefetch block, which returns empty.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import kotlinx.coroutines.CoroutineScope

internal class PlayerScreenPlayerScreenRuntimeResolveLiveChannelBrowserCategoryResolvedChannelsClosure1x1(
    private val catalog: PreparedLiveChannelBrowserCatalog,
    private val category: LiveTvChannelBrowserCategory,
    private val favoriteChannelIds: Set<String>,
    private val playbackRequest: PlaybackRequest?,
    private val liveTvRepository: LiveTvRepository,
    private val liveCategoriesState: State<List<LiveCategory>>,
    private val appSettingsState: State<AppSettings>,
    private val liveChannelBrowserRequestState: MutableState<PlaybackRequest?>,
) : suspend (CoroutineScope) -> List<Channel>? {
    override suspend fun invoke(scope: CoroutineScope): List<Channel>? {
        // A catalog with more than one channel and resolution inputs is resolved from the
        // already prepared channels; otherwise the category is read from the per-source cache.
        if (catalog.allChannels.size > 1 && catalog.resolutionInputs != null) {
            return catalog.resolveChannelsFor(category)
        }
        val decoded = QualifiedCategoryKey.decodeOrNull(category.categoryId.orEmpty())
        // A decoding failure and an empty cache both end up as an empty list here, so both reach
        // the reload path below.
        val directChannels = decoded?.let {
            liveTvRepository
                .cachedChannelsForSource(it.sourceId, it.categoryId)
                .map { channel -> channel.projectForSource(it.sourceId) }
        } ?: emptyList()
        if (directChannels.isNotEmpty()) {
            // Watch counts are passed empty. The source id prefers the browser's request, then the
            // screen's playback request, and is otherwise null.
            return liveChannelBrowserChannels(
                category = category,
                categories = liveCategoriesState.value,
                channels = directChannels,
                favoriteChannelIds = favoriteChannelIds,
                channelWatchCounts = emptyMap(),
                appSettings = appSettingsState.value,
                sourceId = liveChannelBrowserRequestState.value?.sourceId ?: playbackRequest?.sourceId,
            )
        }
        // Nothing cached for this category: reload the cache and report no result yet
        liveTvRepository.loadCached(null)
        // The reloaded channels are not read in this call; the null only signals that no cached
        // channels were found when it ran.
        return null
    }
}
