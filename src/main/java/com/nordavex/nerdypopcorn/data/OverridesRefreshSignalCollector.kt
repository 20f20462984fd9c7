/*
 * Flow collector that expects each value to be an EpgRefreshState and forwards only its refresh
 * id, wrapped in a cache read signal.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector

class OverridesRefreshSignalCollector<T>(
    private val downstream: FlowCollector<DefaultEpgRepository.EpgCacheReadSignal>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            DefaultEpgRepository.EpgCacheReadSignal(
                (value as EpgRefreshState).refreshId
            )
        )
    }
}
