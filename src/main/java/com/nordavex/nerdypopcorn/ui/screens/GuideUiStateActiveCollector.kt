/*
 * Forwards only each guide state's guideDataActive flag to the downstream Boolean collector.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.flow.FlowCollector

class GuideUiStateActiveCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<GuideUiState> {
    override suspend fun emit(value: GuideUiState) {
        downstream.emit(value.guideDataActive)
    }
}
