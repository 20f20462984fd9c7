package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.FlowCollector

// Maps every upstream value to a Unit signal.
class MappedSourcesCollectorTwo<T>(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<T> {
    /**
     * Same as MappedSourcesCollector: the value is discarded and one Unit is emitted per upstream
     * value.
     */
    override suspend fun emit(value: T) {
        downstream.emit(Unit)
    }
}
