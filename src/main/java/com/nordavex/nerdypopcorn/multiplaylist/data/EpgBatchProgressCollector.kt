/*
 * Adapts EpgBatchProgress into a FlowCollector, so each refresh state a flow emits is handed to
 * its forward method.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgBatchProgress
import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector

private class EpgBatchProgressCollector(private val progress: EpgBatchProgress) : FlowCollector<EpgRefreshState> {
    override suspend fun emit(value: EpgRefreshState) {
        progress.forward(value)
    }
}
