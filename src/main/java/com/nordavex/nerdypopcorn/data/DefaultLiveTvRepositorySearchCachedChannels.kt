/*
 * Searches the cached channels of each active live source with one clamped limit. Each source's
 * hits pass through uniqueM3uChannels and, when multi-playlist is on, are projected for that
 * source. The merged hits are then deduplicated by id and trimmed.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource

internal suspend fun DefaultLiveTvRepository.searchCachedChannelsBody(
    limit: Int,
    query: String,
): List<Channel> {
    // For example, a limit of 0 becomes 1 and a limit of 500 becomes 256.
    val resultLimit = limit.coerceIn(1, 256)
    val targetSources = activeLiveSourcesForBoundedRead()
    val mergedResults =
        targetSources
            .flatMap { source ->
                uniqueM3uChannels(
                    source,
                    cacheStore
                        .searchChannels(
                            sourceId = source.id,
                            query = query,
                            limit = resultLimit,
                        ),
                ).map { channel ->
                    if (isMultiPlaylistEnabled()) {
                        channel.projectForSource(source.id)
                    } else {
                        channel
                    }
                }
            }.distinctBy(Channel::id)
    // Each source can return up to resultLimit hits, so the merged list may be longer. distinctBy
    // keeps the first channel for each id, so earlier sources win.
    return mergedResults.take(resultLimit)
}
