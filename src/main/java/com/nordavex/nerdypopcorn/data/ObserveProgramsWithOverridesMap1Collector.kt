/*
 * Maps each upstream cache-version state to what forSource returns for the fixed source id and
 * emits it downstream.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveProgramsWithOverridesMap1Collector<T>(
    private val downstream: FlowCollector<Pair<*, *>>,
    private val sourceId: String?,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
    // Any upstream value of another type makes this cast throw ClassCastException.
    val state = value as EpgCacheVersionState
    downstream.emit(state.forSource(sourceId))
  }
}
