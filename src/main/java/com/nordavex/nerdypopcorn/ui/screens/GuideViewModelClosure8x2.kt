/*
 * Collects guide settings inputs: each input runs a block built from its settings, source id and
 * TV guide settings on the Default dispatcher, then applies pending guide warmup and updates the
 * program query.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class GuideViewModelClosure8x2(
    private val model: GuideViewModel,
) : FlowCollector<GuideSettingsProjectionInput> {
    override suspend fun emit(input: GuideSettingsProjectionInput) {
        val settings = input.settings
        val sourceId = input.sourceId
        val tvGuide = settings.tvGuide
        // withContext suspends until the block finishes, so the warmup and query update below see
        // its results.
        withContext(
            Dispatchers.Default,
            GuideViewModelClosure8x2x1(model, settings, sourceId, input, tvGuide),
        )
        model.applyPendingGuideWarmup()
        model.updateProgramQuery()
    }
}
