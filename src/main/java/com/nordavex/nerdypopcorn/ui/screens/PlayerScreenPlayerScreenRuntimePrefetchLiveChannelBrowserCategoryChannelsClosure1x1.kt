/*
 * Produces the channel list for one live TV browser category as a suspend block. A prepared
 * catalog is resolved directly. Otherwise the category id is decoded as a source-qualified key,
 * and that source's cached channels are read and projected onto the source. They are then shaped
 * by liveChannelBrowserChannels with the current categories, settings and favorites. The Compose
 * states are read when the block runs, not when it is built, so the latest values are used.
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

internal class PlayerScreenPlayerScreenRuntimePrefetchLiveChannelBrowserCategoryChannelsClosure1x1(
    private val catalog: PreparedLiveChannelBrowserCatalog,
    private val category: LiveTvChannelBrowserCategory,
    private val liveTvRepository: LiveTvRepository,
    private val favoriteChannelIds: Set<String>,
    private val playbackRequest: PlaybackRequest?,
    private val liveCategoriesState: State<List<LiveCategory>>,
    private val appSettingsState: State<AppSettings>,
    private val liveChannelBrowserRequestState: MutableState<PlaybackRequest?>,
) : suspend (CoroutineScope) -> List<Channel> {
    override suspend fun invoke(scope: CoroutineScope): List<Channel> {
        // A catalog with more than one channel and resolution inputs is resolved from the
        // already prepared channels; otherwise the category is read from the per-source cache.
        if (catalog.allChannels.size > 1 && catalog.resolutionInputs != null) {
            return catalog.resolveChannelsFor(category)
        }
        // An absent category id is passed as an empty string. Whenever decoding yields null, the
        // block returns an empty list without touching the repository.
        val decoded =
            QualifiedCategoryKey.decodeOrNull(category.categoryId.orEmpty())
                ?: return emptyList()
        val cachedChannels = liveTvRepository
            .cachedChannelsForSource(decoded.sourceId, decoded.categoryId)
            .map { channel -> channel.projectForSource(decoded.sourceId) }
        // Watch counts are passed empty here. The source id comes first from the browser's own
        // request, then from the screen's playback request, and is null when neither is set.
        return liveChannelBrowserChannels(
            category = category,
            categories = liveCategoriesState.value,
            channels = cachedChannels,
            favoriteChannelIds = favoriteChannelIds,
            channelWatchCounts = emptyMap(),
            appSettings = appSettingsState.value,
            sourceId = liveChannelBrowserRequestState.value?.sourceId ?: playbackRequest?.sourceId,
        )
    }
}
