/*
 * Maps each upstream refresh state to a cache read signal carrying its refresh id, using
 * OverridesRefreshSignalCollector for the conversion.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultEpgRepositoryObserveProgramsWithOverridesInlinedMapClosure(
    private val upstream: Flow<Any?>
) : Flow<DefaultEpgRepository.EpgCacheReadSignal> {
    override suspend fun collect(collector: FlowCollector<DefaultEpgRepository.EpgCacheReadSignal>) {
        upstream.collect(OverridesRefreshSignalCollector(collector))
    }
}
