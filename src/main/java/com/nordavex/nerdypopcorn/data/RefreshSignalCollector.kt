/*
 * Converts each incoming EpgRefreshState into a cache read signal holding its refresh id. Any
 * other value type fails the cast in emit.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector

class RefreshSignalCollector<T>(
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
