/*
 * Maps each upstream guide UI state to its guideDataActive flag by collecting through
 * GuideDataActiveCollector, without dropping repeats.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GuideDataActiveFlow(
    private val upstream: Flow<GuideUiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GuideDataActiveCollector(collector))
    }
}
