/*
 * Remaps imported recents onto local channels by reusing the favorites import preview. Each
 * recent's channel becomes a transfer and is paired with its recent entry. The preview matches
 * those transfers, and any recent whose transfer found a local channel is rebuilt around that
 * channel.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.RecentChannel
import kotlinx.coroutines.CoroutineScope

/**
 * Maps imported recently watched entries onto the local channels and returns
 * the remapped entries together with the number of matched channels.
 */
internal class DeviceCloudSyncCoordinatorRemapRecentsForCurrentPlaylistClosure2(
    private val importedRecents: List<RecentChannel>,
    private val localChannels: List<Channel>,
    private val localCategories: List<LiveCategory>,
    private val coordinator: DeviceCloudSyncCoordinator,
) : suspend (CoroutineScope) -> Pair<List<RecentChannel>, Int> {
    override suspend fun invoke(scope: CoroutineScope): Pair<List<RecentChannel>, Int> {
        val recentByImportedChannel = importedRecents.map { recent ->
            coordinator.toCloudFavoriteTransfer(recent.channel) to recent
        }
        val preview = buildFavoriteImportPreview(
            importedFavorites = recentByImportedChannel.map { it.first },
            localChannels = localChannels,
            localCategories = localCategories,
            existingFavorites = emptyList(),
        )
        // Lookups below depend on equal transfers finding each other as map keys; if two matches
        // share one imported transfer, the later one wins.
        val mappedByImportedChannel = preview.matched.associate { it.imported to it.channel }
        // Unmatched recents are dropped, so the result can be shorter than the input while keeping
        // input order.
        val entries = recentByImportedChannel.mapNotNull { (imported, recent) ->
            val local = mappedByImportedChannel[imported] ?: return@mapNotNull null
            // Keeps the second field and clears the third one.
            recent.copy(local, recent.component2(), null)
        }
        // The count comes from the preview, not from the size of entries.
        return entries to preview.matchedCount
    }
}
