/*
 * Copies each emitted map of learned live quality badges into the guide view model's UI state,
 * replacing the previous map whole.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BadgesCollector(
    private val viewModel: GuideViewModel,
) : FlowCollector<Map<String, LearnedLiveQualityBadge>> {
    override suspend fun emit(value: Map<String, LearnedLiveQualityBadge>) = viewModel._uiState.update {
        it.copy(learnedLiveQualityBadges = value)
    }
}
