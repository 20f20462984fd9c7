package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits Unit for every map the upstream flow produces, as a plain change signal
class MultiPlaylistVodProgressRepositoryInvokeSuspendInlinedMapClosure1x5(
    internal val upstream: Flow<Map<*, *>>
) : Flow<Unit> {
    /**
     * The map contents are dropped, so collectors can't tell what changed and must re-read state
     * themselves; an unchanged map still emits.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect {
            collector.emit(Unit)
        }
    }
}
