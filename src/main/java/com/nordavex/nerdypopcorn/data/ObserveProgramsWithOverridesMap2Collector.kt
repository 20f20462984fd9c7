/*
 * Each upstream emission triggers a fresh queryProgramsWithOverrides call, which also gets a map
 * from live channel ids to EPG channel ids; the incoming value is ignored and only signals that
 * the programs should be read again.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveProgramsWithOverridesMap2Collector<T>(
    private val downstream: FlowCollector<List<com.nordavex.nerdypopcorn.domain.EpgProgram>>,
    private val sourceId: String?,
    private val channelIds: List<String>,
    private val store: SqliteEpgCacheStore,
    private val epgChannelIdsByLiveChannelId: Map<String, String>,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
    // Without a source or channels there is nothing to query.
    downstream.emit(
      if (sourceId != null && channelIds.isNotEmpty()) {
        // The same map instance and window bounds are passed on every emission, and toEpochMillis
        // goes to the parameter named as the exclusive end.
        store.queryProgramsWithOverrides(
          sourceId = sourceId,
          channelIds = channelIds,
          epgChannelIdsByLiveChannelId = epgChannelIdsByLiveChannelId,
          windowStartEpochMillis = fromEpochMillis,
          windowEndExclusiveEpochMillis = toEpochMillis,
        )
      } else {
        emptyList()
      },
    )
  }
}
