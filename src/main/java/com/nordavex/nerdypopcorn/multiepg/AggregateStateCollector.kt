/*
 * Relays each refresh state to batch progress, then publishes it as the aggregate refresh state
 * unless a completed aggregate state is cached. A refreshing value clears that cache first, so it
 * is published.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector

internal class AggregateStateCollector(private val repository: MultiSourceEpgRepository) :
    FlowCollector<EpgRefreshState> {
    override suspend fun emit(value: EpgRefreshState) {
        repository.batchProgress.forward(value)
        val cached = repository.completedAggregateState
        // Without this reset, a new refresh would stay hidden behind the earlier completed state.
        if (cached != null && value.isRefreshing) {
            repository.completedAggregateState = null
        }
        val current = repository.completedAggregateState
        if (current == null) {
            repository.aggregateRefreshState.value = value
        }
    }
}
