package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits Unit for every map the upstream flow produces, as a plain change signal
class MultiPlaylistVodProgressRepositoryInvokeSuspendInlinedMapClosure1x6(
    internal val upstream: Flow<Map<*, *>>
) : Flow<Unit> {
    /**
     * Each upstream map yields exactly one Unit, in order, and an upstream failure propagates to
     * the collector unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect {
            collector.emit(Unit)
        }
    }
}
