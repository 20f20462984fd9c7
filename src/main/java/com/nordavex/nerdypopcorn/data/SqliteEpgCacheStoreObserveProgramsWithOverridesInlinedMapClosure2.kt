/*
 * Cold flow: each collect pipes the pair flow through a new
 * ObserveProgramsWithOverridesMap2Collector, giving one override-aware program query per upstream
 * pair.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collecting twice starts two independent upstream collections and two sets of store queries, with
 * no results shared between them.
 */
internal class SqliteEpgCacheStoreObserveProgramsWithOverridesInlinedMapClosure2(
    private val upstream: Flow<Pair<*, *>>,
    private val sourceId: String?,
    private val channelIds: List<String>,
    private val store: SqliteEpgCacheStore,
    private val epgChannelIdsByLiveChannelId: Map<String, String>,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long,
) : Flow<List<com.nordavex.nerdypopcorn.domain.EpgProgram>> { override suspend fun collect(collector: FlowCollector<List<com.nordavex.nerdypopcorn.domain.EpgProgram>>) { upstream.collect(ObserveProgramsWithOverridesMap2Collector(collector, sourceId, channelIds, store, epgChannelIdsByLiveChannelId, fromEpochMillis, toEpochMillis)) } }
