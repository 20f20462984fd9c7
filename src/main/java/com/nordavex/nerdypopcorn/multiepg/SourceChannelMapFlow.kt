/*
 * Exposes a flow of per-source owner maps as a flow of one source's owner map. Each collection
 * subscribes upstream anew through a fresh narrowing collector.
 */
package com.nordavex.nerdypopcorn.multiepg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SourceChannelMapFlow(
    private val upstream: Flow<Map<String, Map<String, MultiEpgChannelOwner>>>,
    private val safeSourceId: String,
) : Flow<Map<String, MultiEpgChannelOwner>> {
    override suspend fun collect(collector: FlowCollector<Map<String, MultiEpgChannelOwner>>) {
        upstream.collect(SourceChannelMapCollector(collector, safeSourceId))
    }
}
