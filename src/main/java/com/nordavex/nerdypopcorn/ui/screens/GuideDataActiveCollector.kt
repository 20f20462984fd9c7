/*
 * Forwards only the guideDataActive flag of each guide UI state to the wrapped downstream
 * collector.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class GuideDataActiveCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<GuideUiState> {
    override suspend fun emit(value: GuideUiState) {
        downstream.emit(value.guideDataActive)
    }
}
