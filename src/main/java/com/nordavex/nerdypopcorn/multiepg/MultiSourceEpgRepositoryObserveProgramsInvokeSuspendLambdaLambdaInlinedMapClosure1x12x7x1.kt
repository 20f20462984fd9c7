/*
 * Wraps an upstream program-list flow so that each list goes through
 * ObserveProgramsSharedMapCollectorB. That collector rewrites each program for safeSourceId and
 * cacheSourceId and drops programs whose forSharedPlaylistOrNull result is null.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

 class MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaLambdaInlinedMapClosure1x12x7x1(
   private val upstream: Flow<List<EpgProgram>>,
   private val safeSourceId: String,
   private val cacheSourceId: String,
   ) : Flow<List<EpgProgram>> {
     override suspend fun collect(collector: FlowCollector<List<EpgProgram>>) {
    // Each collect builds its own mapping collector.
    upstream.collect(
      ObserveProgramsSharedMapCollectorB(
        collector = collector,
        safeSourceId = safeSourceId,
        cacheSourceId = cacheSourceId
      )
    )
  }
}
