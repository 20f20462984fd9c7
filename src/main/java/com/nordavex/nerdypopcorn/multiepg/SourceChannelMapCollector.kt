/*
 * Narrows each map of per-source channel owners to the entry for one source, emitting an empty map
 * when that source has no entry.
 */
package com.nordavex.nerdypopcorn.multiepg

import kotlinx.coroutines.flow.FlowCollector

internal class SourceChannelMapCollector(
    private val downstream: FlowCollector<Map<String, MultiEpgChannelOwner>>,
    private val safeSourceId: String,
) : FlowCollector<Map<String, Map<String, MultiEpgChannelOwner>>> {
    override suspend fun emit(value: Map<String, Map<String, MultiEpgChannelOwner>>) {
        downstream.emit(value[safeSourceId].orEmpty())
    }
}
