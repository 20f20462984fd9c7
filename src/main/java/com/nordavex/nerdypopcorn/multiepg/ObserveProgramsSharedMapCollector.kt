/*
 * Collector adapter that maps each incoming list through forSharedPlaylistOrNull for safeSourceId
 * and cacheSourceId. It drops null results and forwards the rest downstream.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

class ObserveProgramsSharedMapCollector(
  private val collector: FlowCollector<List<EpgProgram>>,
  private val safeSourceId: String,
  private val cacheSourceId: String,
  ) : FlowCollector<List<EpgProgram>> {

    override suspend fun emit(value: List<EpgProgram>) {
        // If every program maps to null, an empty list is still forwarded.
        val mapped = value.mapNotNull { cached ->
          cached.forSharedPlaylistOrNull(safeSourceId, cacheSourceId)
        }
        collector.emit(mapped)
    }
}
