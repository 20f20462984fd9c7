package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.ProviderSyncCoordinator
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Refreshes each source one at a time, each inside the provider-sync lock for that source.
 */
class SequentialPlaylistRefresh(
    private val providerSyncCoordinator: ProviderSyncCoordinator,
) {
    suspend fun run(
        sources: List<XtreamSource>,
        playlistId: String,
        refreshSource: suspend (XtreamSource) -> Unit,
    ) {
        // Sources run strictly in list order; a throwing refreshSource stops the rest.
        sources.forEach { source ->
            providerSyncCoordinator.withProviderSync(source.id, playlistId) {
                refreshSource(source)
            }
        }
    }
}
