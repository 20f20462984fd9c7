/*
 * Turns each upstream emission into a fresh program query against the store; the emitted value
 * itself is ignored and only signals a re-read.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveProgramsMap2Collector<T>(
    private val downstream: FlowCollector<List<com.nordavex.nerdypopcorn.domain.EpgProgram>>,
    private val sourceId: String?,
    private val channelIds: List<String>,
    private val store: SqliteEpgCacheStore,
    private val fromEpochMillis: Long,
    private val toEpochMillis: Long,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
    // Without a source or channels there is nothing to query.
    downstream.emit(
      if (sourceId != null && channelIds.isNotEmpty()) {
        // One store call runs per emission, even when successive upstream values are equal.
        store.queryPrograms(sourceId, channelIds, fromEpochMillis, toEpochMillis)
      } else {
        emptyList()
      },
    )
  }
}
