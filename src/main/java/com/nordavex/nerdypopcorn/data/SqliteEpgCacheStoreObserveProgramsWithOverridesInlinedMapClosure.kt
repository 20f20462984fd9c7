/*
 * Cold flow: it touches the cache-version flow only when collected, wrapping the downstream
 * collector in an ObserveProgramsWithOverridesMap1Collector bound to the source id.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SqliteEpgCacheStoreObserveProgramsWithOverridesInlinedMapClosure(
    private val upstream: Flow<EpgCacheVersionState>,
    private val sourceId: String?,
) : Flow<Pair<*, *>> { override suspend fun collect(collector: FlowCollector<Pair<*, *>>) { upstream.collect(ObserveProgramsWithOverridesMap1Collector(collector, sourceId)) } }
