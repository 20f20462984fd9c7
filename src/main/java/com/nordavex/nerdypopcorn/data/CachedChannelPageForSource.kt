/*
 * Loads one page of cached channels for a source and category, returning an empty list when the
 * source is not found or has live TV switched off; each result passes through uniqueM3uChannels
 * with the source.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel

internal class CachedChannelPageForSource(
    private val repository: DefaultLiveTvRepository,
    private val pageSize: Int,
    private val categoryId: String,
    private val sourceId: String,
    private val page: Int
) {
    suspend operator fun invoke(): List<Channel> {
        val source = repository.xtreamRepository.sources.value.find { it.id == sourceId }
        if (source == null || !source.contentSelection.liveTv) {
            return emptyList()
        }
        val limit = pageSize.coerceAtLeast(1)
        // Pages start at 1 and are clamped: page 3 with pageSize 20 gives offset 40, while page 0
        // acts as page 1 and pageSize 0 as a limit of 1.
        val offset = ((page.coerceAtLeast(1) - 1) * limit)
        if (categoryId == "__nerdy_catchup__") {
            val filtered = repository.cacheStore.loadChannels(sourceId).asSequence().filter { hasCatchup(it) }.drop(offset).take(limit).toList()
            return uniqueM3uChannels(source, filtered)
        }
        return uniqueM3uChannels(source, repository.cacheStore.loadChannels(sourceId, categoryId, limit, offset))
    }

    companion object {
        private fun hasCatchup(channel: Channel): Boolean {
            return (channel.catchup != null)
        }
    }
}
