/*
 * Exposes LiveTvRepository.cachedChannelsByIds as a callable object that forwards the id set
 * unchanged.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.LiveTvRepository

private class CachedChannelsByIdsReference(private val receiver: LiveTvRepository) {
    suspend operator fun invoke(ids: Set<String>) = receiver.cachedChannelsByIds(ids)
}
