/*
 * Replaces each received value with a Unit signal, so downstream learns only that a value arrived.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.FlowCollector

class ActiveSourcesMapCollector1<T>(private val downstream: FlowCollector<Unit>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(Unit)
    }
}
