/*
 * Wraps an upstream program-list flow so that each list is passed through
 * ObserveProgramsSharedMapCollector. That collector rewrites each program with
 * forSharedPlaylistOrNull for safeSourceId and cacheSourceId and drops programs that return null.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaLambdaInlinedMapClosure1x12x4x1(
  private val upstream: Flow<List<EpgProgram>>,
  private val safeSourceId: String,
  private val cacheSourceId: String,
) : Flow<List<EpgProgram>> {
  override suspend fun collect(collector: FlowCollector<List<EpgProgram>>) {
    // A new mapping collector is made on every collect.
    upstream.collect(
      ObserveProgramsSharedMapCollector(
        collector = collector,
        safeSourceId = safeSourceId,
        cacheSourceId = cacheSourceId
      )
    )
  }
}
