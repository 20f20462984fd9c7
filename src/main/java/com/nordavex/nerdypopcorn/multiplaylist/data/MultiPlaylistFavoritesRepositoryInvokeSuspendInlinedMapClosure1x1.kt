/*
 * Turns any flow into a flow of Unit signals, one per upstream value, and discards the values
 * themselves.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MultiPlaylistFavoritesRepositoryInvokeSuspendInlinedMapClosure1x1<T>(
    private val upstream: Flow<T>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect call collects the upstream again.
        upstream.collect(MappedSourcesCollector(collector))
    }
}
