/*
 * Cold flow: on each collect, it feeds the pair flow into a new ObserveProgramsMap2Collector, so
 * every collector gets its own chain of store queries over a fixed channel list and window.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * All inputs are fixed at construction.
 */
internal class SqliteEpgCacheStoreObserveProgramsInlinedMapClosure2(
    private val upstream: Flow<Pair<*, *>>,
    private val sourceId: String?,
    private val channelIds: List<String>,
    private val store: SqliteEpgCacheStore,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long,
) : Flow<List<com.nordavex.nerdypopcorn.domain.EpgProgram>> { override suspend fun collect(collector: FlowCollector<List<com.nordavex.nerdypopcorn.domain.EpgProgram>>) { upstream.collect(ObserveProgramsMap2Collector(collector, sourceId, channelIds, store, fromEpochMillis, toEpochMillis)) } }
