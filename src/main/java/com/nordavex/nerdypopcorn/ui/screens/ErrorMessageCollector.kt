/*
 * Forwards only the error message of each EPG refresh state to a downstream collector, null
 * included.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorMessageCollector<T>(
    private val downstream: FlowCollector<String?>
) : FlowCollector<EpgRefreshState> {
    override suspend fun emit(value: EpgRefreshState) {
        downstream.emit(value.errorMessage)
    }
}
