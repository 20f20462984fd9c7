/*
 * Cold flow: on each collect, it runs the cache-version flow through a new
 * ObserveProgramsMap1Collector bound to the source id.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SqliteEpgCacheStoreObserveProgramsInlinedMapClosure(
    private val upstream: Flow<EpgCacheVersionState>,
    private val sourceId: String?,
) : Flow<Pair<*, *>> { override suspend fun collect(collector: FlowCollector<Pair<*, *>>) { upstream.collect(ObserveProgramsMap1Collector(collector, sourceId)) } }
