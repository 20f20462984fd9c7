/*
 * Recomputes the repository's favorite counts each time the collected Unit flow emits a change
 * signal.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.FlowCollector

internal class MultiPlaylistVodRepositoryClosure4x2(private val repository: MultiPlaylistVodRepository) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = run { repository.refreshFavoriteCounts() }
}
