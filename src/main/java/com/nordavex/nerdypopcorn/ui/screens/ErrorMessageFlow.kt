/*
 * Exposes an EPG refresh state flow as a flow of its error messages, collecting upstream only when
 * this flow is collected.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ErrorMessageFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<EpgRefreshState>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(ErrorMessageCollector<Any?>(collector))
    }
}
