package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.FlowCollector

// Maps every upstream value to a Unit signal.
class MappedSourcesCollector<T>(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<T> {
    /**
     * Drops the value itself, so every emission becomes one Unit signal, including repeats of
     * equal values.
     */
    override suspend fun emit(value: T) {
        downstream.emit(Unit)
    }
}
