/*
 * Collector adapter that rewrites each incoming program with forSharedPlaylistOrNull for
 * safeSourceId and cacheSourceId. It drops nulls and emits the remaining list downstream.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

 class ObserveProgramsSharedMapCollectorB(
   private val collector: FlowCollector<List<EpgProgram>>,
   private val safeSourceId: String,
   private val cacheSourceId: String,
   ) : FlowCollector<List<EpgProgram>> {
     override suspend fun emit(value: List<EpgProgram>) {
    // If every program maps to null, an empty list is still emitted.
    val mapped = value.mapNotNull { cached ->
      cached.forSharedPlaylistOrNull(safeSourceId, cacheSourceId)
    }
    collector.emit(mapped)
  }
}
