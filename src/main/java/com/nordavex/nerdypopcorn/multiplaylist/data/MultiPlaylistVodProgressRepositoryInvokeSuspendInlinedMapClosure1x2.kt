/*
 * Each call to collect starts a fresh collection of the upstream flow through
 * ActiveSourcesMapCollector2, so upstream waits on every emit until the downstream collector has
 * handled the Unit.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every upstream emission to Unit.
class MultiPlaylistVodProgressRepositoryInvokeSuspendInlinedMapClosure1x2(private val upstream: Flow<Any?>) :
    Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(
            ActiveSourcesMapCollector2(collector)
        )
    }
}
