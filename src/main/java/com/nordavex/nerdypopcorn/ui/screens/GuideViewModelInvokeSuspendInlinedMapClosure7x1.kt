/*
 * Maps the guide state flow to a flow of its guideDataActive flags by wrapping each collector in
 * GuideUiStateActiveCollector.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuideViewModelInvokeSuspendInlinedMapClosure7x1(
    private val upstream: Flow<GuideUiState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GuideUiStateActiveCollector(collector))
    }
}
