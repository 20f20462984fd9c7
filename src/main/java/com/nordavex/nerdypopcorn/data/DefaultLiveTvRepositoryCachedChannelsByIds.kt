/*
 * Looks up cached channels for a set of ids by turning each id into local ids for each source,
 * loading those from the cache store, and merging the results so each id appears once.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey

internal suspend fun DefaultLiveTvRepository.cachedChannelsByIdsBody(channelIds: Set<String>): List<Channel> {
    // Empty input returns early and skips both the source lookup and the cache reads.
    if (channelIds.isEmpty()) return emptyList()
    return activeLiveSourcesForBoundedRead()
        .flatMap { source ->
            // Qualified keys select this source's channels; bare ids only apply outside multi-playlist mode.
            val localIds = channelIds.mapNotNull { id ->
                val decoded = QualifiedChannelKey.decodeOrNull(id)
                when {
                    decoded != null && decoded.sourceId == source.id -> decoded.channelId
                    decoded == null && !isMultiPlaylistEnabled() -> id
                    else -> null
                }
            }.toSet()
            // In multi-playlist mode each loaded channel is projected into its source's namespace.
            // distinctBy then keeps the first channel for each id, so the order of the sources
            // decides which copy wins.
            uniqueM3uChannels(source, cacheStore.loadChannelsByIds(source.id, localIds))
                .map { channel ->
                    if (isMultiPlaylistEnabled()) channel.projectForSource(source.id) else channel
                }
        }
        .distinctBy { it.id }
}
