/*
 * Given a map of manual EPG overrides, streams program data for one source, channel list and time
 * window. An empty map sends the read through the repository's best-source lookup. A non-empty map
 * reads the cache store with those overrides applied.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class DefaultEpgRepositoryObserveProgramsInlinedFlatMapLatestClosure(
    private val repository: DefaultEpgRepository,
    private val sourceId: String,
    private val channelIds: List<String>,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long
) : suspend (FlowCollector<Any?>, Map<String, String>) -> Unit {
    /**
     * emitAll forwards every item of the chosen flow and suspends until that flow completes.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>, overrides: Map<String, String>) {
        collector.emitAll(
            // Without manual overrides, read from the best available source.
            if (overrides.isEmpty()) {
                repository.observeProgramsFromBestSource(sourceId, channelIds, fromEpochMillis, toEpochMillis)
            } else {
                repository.cacheStore.observeProgramsWithOverrides(sourceId, channelIds, overrides, fromEpochMillis, toEpochMillis)
            }
        )
    }
}
