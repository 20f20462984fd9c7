/*
 * Same Unit mapping as its sibling, but built on MappedSourcesCollectorTwo, which also sends one
 * Unit per upstream value.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MultiPlaylistFavoritesRepositoryInvokeSuspendInlinedMapClosure1x2<T>(
    private val upstream: Flow<T>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect call collects the upstream again.
        upstream.collect(MappedSourcesCollectorTwo(collector))
    }
}
