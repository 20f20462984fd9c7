/*
 * On each cache read signal, streams the cache store's programs for the given source, channels,
 * override map and time window. The signal's content is not passed on; its arrival only starts a
 * new read of the same parameters.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class DefaultEpgRepositoryObserveProgramsWithOverridesInlinedFlatMapLatestClosure(
    private val repository: DefaultEpgRepository,
    private val sourceId: String,
    private val channelIds: List<String>,
    private val epgChannelIdsByLiveChannelId: Map<String, String>,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long
) : suspend (FlowCollector<Any?>, DefaultEpgRepository.EpgCacheReadSignal) -> Unit {
    /**
     * emitAll suspends until the cache store's program flow completes.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>, value: DefaultEpgRepository.EpgCacheReadSignal) {
        collector.emitAll(
            repository.cacheStore.observeProgramsWithOverrides(
                sourceId,
                channelIds,
                epgChannelIdsByLiveChannelId,
                fromEpochMillis,
                toEpochMillis
            )
        )
    }
}
