/*
 * Maps each upstream value, which must be an EpgRefreshState, to a cache read signal carrying its
 * refresh id, through RefreshSignalCollector.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultEpgRepositoryObserveProgramsInlinedMapClosure(
    private val upstream: Flow<Any?>
) : Flow<DefaultEpgRepository.EpgCacheReadSignal> {
    override suspend fun collect(collector: FlowCollector<DefaultEpgRepository.EpgCacheReadSignal>) {
        upstream.collect(RefreshSignalCollector(collector))
    }
}
