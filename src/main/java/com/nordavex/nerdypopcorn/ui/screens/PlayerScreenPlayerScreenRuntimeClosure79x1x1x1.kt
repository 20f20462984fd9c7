/*
 * Deletes one channel from the recent list kept by the channel library repository, using the
 * captured source id and the channel's id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.domain.Channel
import kotlinx.coroutines.CoroutineScope

// Removes a channel from the recent-channels list of the given source.
internal class PlayerScreenPlayerScreenRuntimeClosure79x1x1x1(
    private val repository: ChannelLibraryRepository,
    private val sourceId: String,
    private val channel: Channel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The source id goes in as sourceKey, so the recent list is scoped per source.
        repository.removeRecent(
            sourceKey = sourceId,
            channelId = channel.id
        )
    }
}
