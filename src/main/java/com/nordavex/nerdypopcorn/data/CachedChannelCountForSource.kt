/*
 * Returns how many cached channels one source holds in one category, read through the repository's
 * cache store.
 */
package com.nordavex.nerdypopcorn.data

internal class CachedChannelCountForSource(
    private val categoryId: String,
    private val repository: DefaultLiveTvRepository,
    private val sourceId: String
) {
    suspend operator fun invoke(): Int {
        // The catch-up category id is counted in memory instead: every cached channel of the
        // source is loaded and those with non-null catchup are counted.
        if (categoryId == "__nerdy_catchup__") {
            val channels = repository.cacheStore.loadChannels(sourceId)
            return channels.count { channel ->
                channel.catchup != null
            }
        }
        val count = repository.cacheStore.channelCount(sourceId, categoryId)
        return count
    }
}
