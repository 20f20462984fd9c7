/*
 * Turns each upstream settings value into a map of the manual EPG channel ids for one source and
 * channel list, using OverridesCollector.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultEpgRepositoryObserveProgramsInlinedMapClosure2(
    private val upstream: Flow<Any?>,
    private val safeSourceId: String,
    private val channelIds: List<String>
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        upstream.collect(OverridesCollector(collector, safeSourceId, channelIds))
    }
}
